/*
 * Lists the device description keys, from device id to app version; getValue returns each
 * constant's stored string without change.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceInfoParam {
    DEV_ID("devid"),
    OS_TYPE("ostype"),
    OS_VERSION("osversion"),
    VENDOR("vendor"),
    MODEL("model"),
    SCREEN("screen"),
    APP_VERSION("appversion");
    private String value;

    private DeviceInfoParam(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
