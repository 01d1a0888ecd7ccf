package ru.garvefen.mobilebanksdk.params;

/**
 * LANGUAGE returns "lang" here, unlike LanguageParam.LANGUAGE, which returns "language".
 */
public enum LoginParam {
    NAME("name"),
    PASSWORD("pwd"),
    DEVICE_ID("devid"),
    DEVICE_CODE("devcode"), 
    LANGUAGE("lang"),
    LOCALE("locale"),
    LOGIN("login");

    private String value;

    private LoginParam(String name) {
        value = name;
    }

    public String getValue() {
        return value;
    }
}
