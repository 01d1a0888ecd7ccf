/*
 * One constant whose getValue returns the image key "resid".
 */
package ru.garvefen.mobilebanksdk.params;

public enum ImageParam {
	IMAGE_ID("resid");

	private String value;

	private ImageParam(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
