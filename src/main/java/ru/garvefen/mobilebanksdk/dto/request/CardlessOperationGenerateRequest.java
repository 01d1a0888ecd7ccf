/*
 * Parameters for generating a cardless operation: its type, the amount as Money, an expiry date
 * and a funding source given as an account, a card or both. Every field starts null and is filled
 * through setters. The expiry date is kept as a plain string and is never parsed here.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.model.CardlessOperationType;
import ru.garvefen.mobilebanksdk.support.Money;

public class CardlessOperationGenerateRequest {
    private Money amountMoney;
    private String expiryDate;
    private String sourceAccount;
    private String sourceCard;
    private CardlessOperationType type;

    public Money getAmountMoney() {
        return amountMoney;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public String getSourceCard() {
        return sourceCard;
    }

    public CardlessOperationType getType() {
        return type;
    }

    public void setAmountMoney(Money amountMoney) {
        this.amountMoney = amountMoney;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public void setSourceCard(String sourceCard) {
        this.sourceCard = sourceCard;
    }

    public void setType(CardlessOperationType type) {
        this.type = type;
    }
}
