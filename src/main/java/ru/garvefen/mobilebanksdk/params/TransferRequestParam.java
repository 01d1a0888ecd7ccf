/*
 * Keys for a transfer request, from source and target to a full name; getValue returns each stored
 * string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransferRequestParam {
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    TARGET_TYPE("targetType"),
    TARGET_ID("targetId"),
    MESSAGE_SIGNATURE("stamp"),
    /**
     * Only value here ending in a dot.
     */
    PARAM_PREFIX("param."),
    FULL_NAME("fullName");

    private String value;

    private TransferRequestParam(String name) {
        value = name;
    }

    public String getValue() {
        return this.value;
    }
}
