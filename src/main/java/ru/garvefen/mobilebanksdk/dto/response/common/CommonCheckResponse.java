/*
 * Holds the server's answer to an operation check: the fee and currency, operation details, OTP
 * fields, a planned date, a transaction reference and an optional confirmation request. Subclasses
 * such as the payment check response add their own fields on top and share the protected ones. A
 * non-null confirmation request is what marks the operation as needing confirmation.
 */
package ru.garvefen.mobilebanksdk.dto.response.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * Объект ответа на проверку параметров операции: содержит комиссию, валюту,
 * детали операции, данные OTP и запрос подтверждения, если оно требуется.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonCheckResponse extends MainResponse implements Serializable {

    /**
     * Pins the Java serialization version, so stored instances can still be read back after
     * compatible field changes.
     */
    protected static final long serialVersionUID = -6469451966052041536L;

    protected ConfirmRequest confirmReq;

    protected String currency;

    private List<OperationDetail> details;

    /**
     * Starts at zero, so a reply without a fee reads as free instead of null; calling the setter
     * with null still replaces it.
     */
    protected BigDecimal fee = new BigDecimal(0);

    protected String otpref;

    protected int otpreq = 0;

    private String planDate;

    protected String transRef;

    public ConfirmRequest getConfirmReq() {
        return confirmReq;
    }

    public String getCurrency() {
        return currency;
    }

    public List<OperationDetail> getDetails() {
        return details;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public String getOtpref() {
        return otpref;
    }

    public int getOtpreq() {
        return otpreq;
    }

    public String getPlanDate() {
        return planDate;
    }

    public String getTransRef() {
        return transRef;
    }

    /**
     * Hidden from Jackson, so this derived flag is not written out or expected as a
     * confirmationRequired property.
     */
    @JsonIgnore
    public boolean isConfirmationRequired() {
        return confirmReq != null;
    }

    public void setConfirmReq(ConfirmRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setOtpref(String otpref) {
        this.otpref = otpref;
    }

    public void setOtpreq(int otpreq) {
        this.otpreq = otpreq;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
