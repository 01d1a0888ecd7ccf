package ru.garvefen.mobilebank.android;

import android.content.pm.ApplicationInfo;

import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.helpers.ActivityTracker;

/**
 * The app's Application class, named in the manifest: the SDK's base with this app's configuration.
 */
public class BankApplication extends BaseBankApplication {

    private AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // ErrorHandler asks the tracker which screen is showing before it opens sign-in again.
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    @Override
    public AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new BankAppConfig(this);
        }
        return appConfig;
    }

    @Override
    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
