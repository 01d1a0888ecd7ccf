/*
 * Holds the result of executing an operation, extending the completion response with a fee, a
 * currency, a confirmation request and a 3DS request.
 */
package ru.garvefen.mobilebanksdk.dto.response.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.Secure3dRequest;

/**
 * Объект ответа на выполнение операции: содержит комиссию, валюту,
 * запрос подтверждения и запрос 3DS.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonExecuteResponse extends OperationCompleteResponse implements Serializable {

    protected ConfirmRequest confirmReq;

    protected String currency;

    /**
     * The JSON key starts with a digit, so it is mapped explicitly; putting the same name on the
     * field, the getter and the setter keeps Jackson from also exposing a d3SReq property.
     */
    @JsonProperty("3DSReq")
    protected Secure3dRequest d3SReq;

    /**
     * Unlike the check response, the fee has no default and stays null when the reply omits it.
     */
    protected BigDecimal fee;

    public ConfirmRequest getConfirmReq() {
        return confirmReq;
    }

    public String getCurrency() {
        return currency;
    }

    @JsonProperty("3DSReq")
    public Secure3dRequest getD3SReq() {
        return d3SReq;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setConfirmReq(ConfirmRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @JsonProperty("3DSReq")
    public void setD3SReq(Secure3dRequest d3SReq) {
        this.d3SReq = d3SReq;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }
}
