/*
 * Keys for confirming a payment; each constant stores one string, set in the constructor, that
 * getValue returns.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentConfirmParam {
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    TARGET_TYPE("targetType"),
    TARGET_ID("targetId"),
    /**
     * COMMENT and MEMO both return "memo", so they cannot be told apart by value.
     */
    COMMENT("memo"),
    MESSAGE_SIGNATURE("stamp"),
    PARAM_PREFIX("param."),
    TRANS_REF("transRef"),
    FULL_NAME("fullName"),
    FLAGS("flags"),
    MEMO("memo"),
    CONFIRM_VALUE("confirmVal"),
    MD("MD"),
    PARES("PaRes"),
    OPERATION_SUBTYPE("operationSubtype");

    private String value;

    private PaymentConfirmParam(String name) {
        value = name;
    }

    public String getValue() {
        return value;
    }
}
