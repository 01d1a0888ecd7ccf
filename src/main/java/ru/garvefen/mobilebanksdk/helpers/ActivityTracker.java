/*
 * Registered as Application lifecycle callbacks, it counts activity starts, resumes, pauses and
 * stops in static fields and remembers the class of the most recently resumed activity, which
 * ErrorHandler reads without needing an instance.
 */
package ru.garvefen.mobilebanksdk.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static Class<? extends Activity> lastActivityClass;


    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;
    private static int resumedCount;

    public static Class<? extends Activity> getLastActivityClass() {
        return lastActivityClass;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // Set on resume, not start, so it names the activity that last came to the foreground; it
        // stays null until the first resume.
        lastActivityClass = activity.getClass();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
