/*
 * Holds a device id and a confirmation code for that device. Both start null and are set through
 * setters.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class ConfirmRequest {
    private String deviceCode;
    private String deviceId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
