/*
 * Describes one payment category, with its name, cid, a count, a list of rids, extra string
 * parameters and an image given either as a string or as raw bytes. The class only stores values
 * through setters and returns them through getters, with no checks or defaults, so unset fields
 * read as null or zero.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PaymentCategory implements Serializable {

    private String name;

    /**
     * The map is stored and returned as the same instance, so changes made by a caller show up
     * here; rids behaves the same way.
     */
    private Map<String, String> additionalParameters;

    private int count;

    private List<String> rids;

    private String image;

    /**
     * The byte array is kept by reference: the setter stores the caller's array and the getter
     * returns it without copying.
     */
    private byte[] imageBinary;

    private String cid;

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public String getCid() {
        return cid;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public byte[] getImageBinary() {
        return imageBinary;
    }

    public String getName() {
        return name;
    }

    public List<String> getRids() {
        return rids;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @param imageBinary
     *            the imageBinary to set
     */
    public void setImageBinary(byte[] imageBinary) {
        this.imageBinary = imageBinary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRids(List<String> rids) {
        this.rids = rids;
    }

}
