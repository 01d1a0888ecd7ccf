/*
 * Two paging keys, type and page, each returned unchanged by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum PageRequestParam {
	TYPE("type"),
	PAGE("page");

	private String value;

	private PageRequestParam(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
