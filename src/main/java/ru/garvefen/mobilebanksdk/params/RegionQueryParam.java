/*
 * Keys for a region query; shares four of its five strings with RegionFilterParam, adding
 * "scenario".
 */
package ru.garvefen.mobilebanksdk.params;

public enum RegionQueryParam {
    REGION_ID("rid"),
    SCENARIO("scenario"),
    PROFILE_REGIONS("profileRegions"),
    ALL_REGIONS("allRegions"),
    NAME_CONTAINS("nameContains");

    private String value;

    RegionQueryParam(String name) {
        value = name;
    }

    public String getValue() {
        return this.value;
    }
}
