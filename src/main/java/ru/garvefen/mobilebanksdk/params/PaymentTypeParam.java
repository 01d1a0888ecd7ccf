/*
 * Three payment kinds, payment, transfer and repayment, each returned as its string by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PaymentTypeParam {
	TYPE_PAYMENT("payment"),
	TYPE_TRANSFER("transfer"),
	TYPE_REPAYMENT("repayment");

	private String value;

	private PaymentTypeParam(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
