/*
 * Carries what is needed to confirm a device: its SDK id, encryption key, display name and the
 * user's confirmation code. All four are plain strings that start null and are set through
 * setters. Nothing here checks or transforms them.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class ConfirmUserRequest {
    private String deviceId; //SDK device ID подтверждаемого устройства
    private String deviceKey; //ключ шифрования устройства
    private String deviceName; //имя устройства
    private String userCode; //код подтверждения

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
