/*
 * Holds a list of Device entries.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Device;

public class DevicesListResponse extends MainResponse {

    /**
     * Defaults to the immutable empty list, so the getter returns an empty list, not null, before
     * setDevices is called.
     */
    private List<Device> devices = Collections.emptyList();

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
