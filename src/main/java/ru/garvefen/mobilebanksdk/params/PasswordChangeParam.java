/*
 * Keys for a password change, the current and new password, returned by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PasswordChangeParam {

	CURRENT_PASSWORD("oldpwd"),
	NEW_PASSWORD("newpwd");

	private String value;

	private PasswordChangeParam(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
