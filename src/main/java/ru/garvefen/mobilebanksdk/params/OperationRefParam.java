/*
 * Holds a single key, "opId", returned by getValue for ID.
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationRefParam {
	ID("opId");

	private String value;

	private OperationRefParam(String name) {
		value = name;
	}

	public String getValue() {
		return value;
	}
}
