/*
 * Keys for a dictionary query, including paging by offset and limit; getValue returns the stored
 * string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DictionaryQueryParam {
	DICTIONARY_CODE("dictionaryCode"),
	FILTER_ATTR("filterAttr"),
	FILTER_VALUE("filterValue"),
	OFFSET("offset"),
	LIMIT("limit");

	private String value;

	private DictionaryQueryParam(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
