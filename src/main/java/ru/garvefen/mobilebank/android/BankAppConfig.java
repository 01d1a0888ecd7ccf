/*
 * Answers the SDK's AppConfig questions for this app: a fixed activity class for each screen role,
 * the flavor and build time from BuildConfig, and version data read from the package manager with
 * a string resource as fallback. The LoginManager and the FacilityFactory item source are built on
 * the first call of their getter, and the same objects are returned after that. BankApplication
 * creates one instance with itself as the context and keeps it, so these cached objects last as
 * long as the application.
 */
package ru.garvefen.mobilebank.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SettingsActivity;
import ru.garvefen.mobilebank.android.activity.SplashActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.factory.FacilityFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.login.LoginManager;
import ru.garvefen.mobilebank.halkbank3.BuildConfig;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.VersionInfo;
import ru.garvefen.mobilebanksdk.modulity.facilities.ItemSource;
import ru.garvefen.mobilebanksdk.modulity.facilities.ViewCallbacks;

/**
 * The app's configuration for the SDK: its screens, its flavor (from the build), its version, the
 * sign-in manager and the main menu.
 */
public class BankAppConfig implements AppConfig {

    private final Context context;
    /**
     * Both stay null until their getter first runs; nothing else assigns them.
     */
    private ViewCallbacks moneyStorageConfig;
    private ItemSource facilitiesConfig;

    public BankAppConfig(Context context) {
        this.context = context;
    }

    @Override
    public Class getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class getSplashActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class getSettingsActivityClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getDebugActivityClass() {
        return AppSettingsActivity.class;
    }

    @Override
    public BankFlavor getCurrentFlavor() {
        return BankFlavor.resolve(BuildConfig.FLAVOR);
    }

    @Override
    public VersionInfo getVersionInfo() {
        // The resource string is the fallback name. It stays if the lookup throws or reports a
        // null versionName, and in the throwing case versionCode stays 0.
        String versionName = context.getString(R.string.app_versionName);
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; the resource's name stays.
        }
        // The version name fills both the first and third arguments, with the OS release between
        // them. For a package reporting "2.3.1" and code 45, this yields VersionInfo("2.3.1",
        // RELEASE, "2.3.1", 45).
        return new VersionInfo(versionName, Build.VERSION.RELEASE, versionName, versionCode);
    }

    @Override
    public ViewCallbacks getMoneyStorageConfig() {
        if (moneyStorageConfig == null) {
            moneyStorageConfig = new LoginManager();
        }
        return moneyStorageConfig;
    }

    @Override
    public long getBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    @Override
    public ItemSource getFacilitiesConfig() {
        if (facilitiesConfig == null) {
            facilitiesConfig = FacilityFactory.createFacility();
        }
        return facilitiesConfig;
    }
}
