/*
 * Two language keys; getValue returns each stored string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum LanguageParam {
	LANGUAGE("language"),
	/**
	 * Ends in a dot, unlike LANGUAGE.
	 */
	PARAM_PREFIX("param.");

	private String value;

	private LanguageParam(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
