/*
 * Request to change one card restriction, chosen by card scid, operation type uid and region uid,
 * with the new state given as an Integer. Fields are set only in the constructor; there are no
 * setters.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class CardRestrictionChangeRequest {
    String cardScid;
    String opTypeUid;
    String regionUid;
    Integer active;

    public CardRestrictionChangeRequest(String cardScid, String opTypeUid, String regionUid, Integer active) {
        this.cardScid = cardScid;
        this.opTypeUid = opTypeUid;
        this.regionUid = regionUid;
        this.active = active;
    }

    public Integer getActive() {
        return active;
    }

    public String getCardScid() {
        return cardScid;
    }

    public String getOpTypeUid() {
        return opTypeUid;
    }

    public String getRegionUid() {
        return regionUid;
    }
}
