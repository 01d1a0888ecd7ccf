/*
 * Chooses between online and offline availability checks from build and configuration flags.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.helpers.Availability;
import ru.garvefen.mobilebanksdk.helpers.availability.OfflineAvailability;
import ru.garvefen.mobilebanksdk.helpers.availability.OnlineAvailability;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

public class ModuleFactory {

    public static Availability createModule() {
        // True when the locale is supported or runtime mode is off, so an unsupported locale
        // blocks the online variant only in runtime mode.
        boolean checkLocale = LocaleStore.isSupportedLocale() || !RuntimeConfig.isRuntimeMode();
        // The online variant is used only in non-debuggable builds with the root check turned on
        if (!BaseBankApplication.getInstance().isDebuggable() &&
                ModuleProperties.isRootCheckEnabled() && checkLocale) {
            return new OnlineAvailability();
        }
        return new OfflineAvailability();
    }
}
