/*
 * Jackson-mapped payment template built on the generic OperationTemplate with Parameter as its
 * parameter type. It adds provider, category, image and status data, supplies its own description
 * and parameter list through overrides, and reports its kind through getType as the TYPE_PAYMENT
 * constant.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties (ignoreUnknown = true)
public class PaymentTemplate extends OperationTemplate<Parameter> implements Serializable {
    // Fixed serialization id; changing it makes previously serialized instances fail to
    // deserialize.
    private static final long serialVersionUID = 193158151214290343L;

    private String categoryName;
    private String description;
    private String image;
    // Package-private, unlike the other fields; the array is stored and returned by reference.
    byte[] imageBinary;
    private List<Parameter> params;
    private String pid;
    private String providerName;
    private int status;

    public String getCategoryName() {
        return categoryName;
    }
    @Override
    public String getDescription() {
        return description;
    }
    public String getImage() {
        return image;
    }
    public byte[] getImageBinary() {
        return imageBinary;
    }
    @Override
    public List<Parameter> getParams() {
        return params;
    }
    public String getPid() {
        return pid;
    }
    public String getProviderName() {
        return providerName;
    }
    public int getStatus() {
        return status;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setImageBinary(byte[] imageBinary) {
        this.imageBinary = imageBinary;
    }
    public void setParams(List<Parameter> params) {
        this.params = params;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    // Gives TYPE_PAYMENT for every instance, independent of the field values.
    @Override
    public String getType() {
        return TYPE_PAYMENT;
    }
}
