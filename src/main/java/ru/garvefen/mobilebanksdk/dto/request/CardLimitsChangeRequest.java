/*
 * Request to change one card limit: the card scid, the CardLimit to apply and
 * changeActiveDuration. All fields start null and are set through setters. The duration is a boxed
 * Integer, so it can stay null.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.model.CardLimit;

public class CardLimitsChangeRequest {
    private String cardScid;
    private Integer changeActiveDuration;
    private CardLimit limit;

    public String getCardScid() {
        return cardScid;
    }

    public Integer getChangeActiveDuration() {
        return changeActiveDuration;
    }

    public CardLimit getLimit() {
        return limit;
    }

    public void setCardScid(String cardScid) {
        this.cardScid = cardScid;
    }

    public void setChangeActiveDuration(Integer changeActiveDuration) {
        this.changeActiveDuration = changeActiveDuration;
    }

    public void setLimit(CardLimit limit) {
        this.limit = limit;
    }
}
