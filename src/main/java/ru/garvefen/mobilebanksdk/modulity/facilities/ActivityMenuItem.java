/*
 * Pairs a menu item's title and image ids with the Activity class it is bound to, typed by the
 * generic bound.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.app.Activity;

public class ActivityMenuItem<T extends Activity> extends MenuItem2{

    Class<T> activityClass;

    public ActivityMenuItem(int titleId, int imageId, Class<T> activityClass) {
        super(titleId, imageId);
        this.activityClass = activityClass;
    }

    public Class<T> getActivityClass() {
        return activityClass;
    }
}
