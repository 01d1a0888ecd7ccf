/*
 * Two device credential keys, each stored once in the constructor and returned by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceCredentialParam {
    DEVICE_KEY("devkey"),
    DEVICE_ID("devid");
    private String value;

    private DeviceCredentialParam(String name) {
        value = name;
    }

    public String getValue() {
        return this.value;
    }
}
