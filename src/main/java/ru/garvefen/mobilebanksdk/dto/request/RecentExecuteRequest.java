/*
 * Request to execute an operation found by uid. It stands alone rather than extending
 * OperationExecuteRequest, and carries the amount, confirmation code, memo, transRef and two maps:
 * dynamic parameters and secure parameters.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.support.Money;

/**
 * Запрос на выполнение операции.
 */

public class RecentExecuteRequest implements Serializable {

    private Money amountMoney;
    /**
     * uid, confirmVal, memo and transRef all start as empty strings, so their getters return ""
     * until set. amountMoney and both maps start null.
     */
    private String uid = ""; //UID операции
    private String confirmVal = "";
    private String memo = "";
    /**
     * Both maps are stored as the very instances passed in, so later edits by the caller are seen
     * by the request.
     */
    private Map<String, String> dynamicParameters;
    private Map<String, String> secureParams;
    private String transRef = "";



    public Money getAmountMoney() {
        return amountMoney;
    }

    public String getConfirmVal() {
        return confirmVal;
    }

    public Map<String, String> getDynamicParameters() {
        return dynamicParameters;
    }

    public String getMemo() {
        return memo;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    public String getTransRef() {
        return transRef;
    }

    public String getUid() {
        return uid;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setConfirmVal(String confirmVal) {
        this.confirmVal = confirmVal;
    }

    public void setDynamicParameters(Map<String, String> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
