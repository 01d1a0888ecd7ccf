/*
 * Names the keys for a branch search; each constant stores one key string that getValue returns
 * unchanged.
 */
package ru.garvefen.mobilebanksdk.params;

public enum BranchSearchParam {
    BRANCH_TYPE("type"),
    LATITUDE("cla"),
    LONGITUDE("clo"),
    PAGE("page"),
    TILE("tile"),
    LANG("lang"),
    SEARCH("search");

    private String value;

    private BranchSearchParam(String name) {
        value = name;
    }

    public String getValue() {
        return value;
    }
}
