/*
 * Field keys used around payment requests; each constant keeps one string, set in the constructor,
 * that getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentRequestField {
    TYPE("type"),
    PAGE("page"),
    UID("uid"),
    RECENT_UID("recentOpId"),
    NAME("name"),
    OVERWRITE("overwrite"),
    AMOUNT("amount"),
    CURRENCY("currency"),
    TRANSREF("transRef"),
    CONFIRM_VALUE("confirmVal");

    private String value;

    private PaymentRequestField(String name) {
        value = name;
    }

    public String getValue() {
        return value;
    }
}
