/*
 * Contract that gives an Activity class together with a route string.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Activity;

public interface ActivityLauncher {
    Class<? extends Activity> getActivityClass();
    String getRoute();
}
