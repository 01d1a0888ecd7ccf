package ru.garvefen.mobilebanksdk;

import ru.garvefen.mobilebanksdk.modulity.facilities.ItemSource;
import ru.garvefen.mobilebanksdk.modulity.facilities.ViewCallbacks;

public interface AppConfig {

    Class getLoginActivityClass();

    /**
     * The app's start (splash) screen, which SessionManager reopens after a logout that restarts the app.
     */
    Class getSplashActivityClass();

    Class getMainActivityClass();

    Class getSettingsActivityClass();

    Class getDebugActivityClass();

    /**
     * BankFlavor.getCurrent reads this on every flavor check, so a changing result alters every
     * later check, including the locale mapping.
     */
    BankFlavor getCurrentFlavor();

    VersionInfo getVersionInfo();

    ViewCallbacks getMoneyStorageConfig();

    long getBuildTime();

    ItemSource getFacilitiesConfig();

}
