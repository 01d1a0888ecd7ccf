/*
 * Holds what is common to checking an operation before it runs: source and target (a type and an
 * id for each), the amount, an open parameter map, a separate map for secure parameters and the
 * confirmation strategy. TransferCheckRequest extends it. Every field starts null and is filled
 * only through setters.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.SourceType;

/**
 * Базовый класс запроса на проверку операции.
 */

public class OperationCheckRequest implements Serializable {

    private SourceType targetType;
    private SourceType sourceType;
    private String targetId;
    private String sourceId;
    /**
     * Because the class is Serializable, Java serialization of a request succeeds only if the
     * Money, SourceType, ConfirmationStrategy and map objects it holds are serializable too.
     */
    private Money amountMoney;
    /**
     * Never created here, so getParams returns null until setParams is called. Both getters return
     * the stored map itself, so edits to it change this request.
     */
    private Map<String, String> params;
    private Map<String, String> secureParams;
    private ConfirmationStrategy confirmationStrategy; /* Способ подтверждения операции*/

    public Money getAmountMoney() {
        return amountMoney;
    }

    public ConfirmationStrategy getConfirmationStrategy() {
        return confirmationStrategy;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public SourceType getTargetType() {
        return targetType;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setConfirmationStrategy(ConfirmationStrategy confirmationStrategy) {
        this.confirmationStrategy = confirmationStrategy;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(SourceType targetType) {
        this.targetType = targetType;
    }
}
