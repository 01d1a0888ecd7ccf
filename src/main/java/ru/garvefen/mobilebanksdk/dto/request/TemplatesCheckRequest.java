/*
 * Check request for a template or deferred operation, found by uid. It has public fields and three
 * constructors that fill more of them in turn.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.util.Map;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.support.Money;

/**
 * Запрос на проверку шаблона, отложенной операции.
 */

public class TemplatesCheckRequest {
    public String uid;
    public Money amountMoney;
    public ConfirmationStrategy confirmationStrategy; /* Способ подтверждения операции*/
    public Map<String, String> secureParams;

    /**
     * Leaves every field null.
     */
    public TemplatesCheckRequest() {
    }

    /**
     * Leaves secureParams null; the four-argument constructor also sets it.
     */
    public TemplatesCheckRequest(String uid, Money amountMoney, ConfirmationStrategy confirmationStrategy) {
        this.uid = uid;
        this.amountMoney = amountMoney;
        this.confirmationStrategy = confirmationStrategy;
    }

    public TemplatesCheckRequest(String uid, Money amountMoney, ConfirmationStrategy confirmationStrategy, Map<String, String> secureParams) {
        this.uid = uid;
        this.amountMoney = amountMoney;
        this.confirmationStrategy = confirmationStrategy;
        this.secureParams = secureParams;
    }
}
