/*
 * Keys for a payment step that carries a one-time password; getValue returns each constant's
 * stored string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentOtpParam {
    PID("pid"),
    CURRENCY("currency"),
    AMOUNT("amount"),
    SOURCE_TYPE("sourceType"),
    SOURCE_ID("sourceId"),
    MESSAGE_SIGNATURE("stamp"),
    TRANS_REF("transRef"),
    FLAGS("flags"),
    /**
     * PARAM_PREFIX and DYNAMIC_PARAM_PREFIX are the only values here ending in a dot.
     */
    PARAM_PREFIX("param."),
    DYNAMIC_PARAM_PREFIX("dynParam."),
    CONFIRM_VALUE("confirmVal"),
    MD("MD"),
    PARES("PaRes"),
    ONE_TIME_PASSWORD_REFERENCE("otpval");

    private String value;

    private PaymentOtpParam(String name) {
        value = name;
    }

    public String getValue() {
        return value;
    }
}
