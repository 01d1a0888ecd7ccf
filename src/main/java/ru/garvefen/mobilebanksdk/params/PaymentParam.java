/*
 * Keys for a payment request; getValue returns each stored string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentParam {
    PID("pid"),
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    /**
     * The one value here that ends in a dot.
     */
    PARAM_PREFIX("param.");

    private String value;

    private PaymentParam(String name) {
        value = name;
    }

    public String getValue() {
        return this.value;
    }
}
