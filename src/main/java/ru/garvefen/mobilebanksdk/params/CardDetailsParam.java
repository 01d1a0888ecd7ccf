/*
 * Maps card detail fields to key strings; each constant keeps its string in value and getValue
 * returns it.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardDetailsParam {
    CARD_SCID("card"),
    CARD_NAME("name"),
    CARD_STATUS("status"),
    CARD_ACTIVE("active"),
    SEC_CODE("secCode"),
    CARD_STATUS_ACTIVE_DURATION("statusActiveDuration"),
    /**
     * The key string differs from the constant name: "stamp".
     */
    MESSAGE_SIGNATURE("stamp"),
    SECURITY_FLAG("securityFlags");

    private String value;

    CardDetailsParam(String name) {
        value = name;
    }

    public String getValue() {
        return this.value;
    }
}
