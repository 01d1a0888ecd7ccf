/*
 * One constant, UID, whose getValue returns the key "uid".
 */
package ru.garvefen.mobilebanksdk.params;

public enum UidParam {
	UID("uid");

	private String value;

	private UidParam(String name) {
		value = name;
	}

	public String getValue() {
		return value;
	}
}
