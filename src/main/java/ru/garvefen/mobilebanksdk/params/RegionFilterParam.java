/*
 * Keys for filtering regions; each constant holds one string that getValue returns without change.
 */
package ru.garvefen.mobilebanksdk.params;

public enum RegionFilterParam {
	REGION_ID("rid"),
	PROFILE_REGIONS("profileRegions"),
	CATEGORY_ID("cid"),
	ALL_REGIONS("allRegions"),
	NAME_CONTAINS("nameContains");

	private String value;

	private RegionFilterParam(String name) {
		value = name;
	}

	public String getValue() {
		return this.value;
	}
}
