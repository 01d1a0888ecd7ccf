/*
 * Three transfer field keys, each returned unchanged by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransferField {
	TO("to"),
	UID("uid"),
	FEE("fee");

	private String value;

	private TransferField(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
