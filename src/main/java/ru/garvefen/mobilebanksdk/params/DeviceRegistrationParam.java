/*
 * Keys for registering a device; each of the five constants returns its own string from getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DeviceRegistrationParam {
	DEVICE_ID("devid"),
	DEVICE_CODE("devcode"),
	USER_CODE("usrcode"),
	DEVICE_KEY("devkey"),
	DEVICE_NAME("devname");

	private String value;

	private DeviceRegistrationParam(String name) {
		value = name;
	}

	public String getValue() {
		return value;
	}
}
