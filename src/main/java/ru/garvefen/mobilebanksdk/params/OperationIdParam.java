/*
 * One constant, ID, whose getValue returns the key "opId".
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationIdParam {
	ID("opId");

	private String value;

	private OperationIdParam(String name) {
		value = name;
	}

	public String getValue() {
		return value;
	}
}
