/*
 * Holds four version values that are set once in the constructor and then read back through
 * getters: one integer app code and three name strings. The fields are final and have no setters.
 * No value is checked, so a null name is kept and returned as given.
 */
package ru.garvefen.mobilebanksdk;

public class VersionInfo {
    private final String versionName;
    private final String systemVersionName;
    private final String appVersionName;
    private final int appVersionCode;

    public VersionInfo(String versionName, String systemVersionName, String appVersionName, int appVersionCode) {
        this.versionName = versionName;
        this.systemVersionName = systemVersionName;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSystemVersionName() {
        return systemVersionName;
    }

    public String getVersionName() {
        return versionName;
    }
}
