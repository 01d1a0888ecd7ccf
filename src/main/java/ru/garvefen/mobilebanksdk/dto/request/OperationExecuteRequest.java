/*
 * Base of the requests that execute an operation: amount, source (a type plus an id), extra
 * parameters and the confirmation code. PaymentExecuteRequest extends it.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.SourceType;

/**
 * Базовый класс запроса на выполнение операции.
 */

public class OperationExecuteRequest implements Serializable {
    /**
     * Fixed rather than computed from the class structure, so adding fields alone does not make
     * older serialized instances unreadable.
     */
    private static final long serialVersionUID = 2279335642617613829L;
    private Money amountMoney;
    private String sourceId;
    private SourceType sourceType;
    /**
     * Starts as an empty string, so getConfirmVal returns "" rather than null until a code is set.
     */
    private String confirmVal = ""; // Код подтверждения операции
    /**
     * Null until setParams is called; the getter returns the stored map itself.
     */
    private Map<String, String> params;

    public Money getAmountMoney() {
        return amountMoney;
    }

    public String getConfirmVal() {
        return confirmVal;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setConfirmVal(String confirmVal) {
        this.confirmVal = confirmVal;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
