/*
 * Reads feature flags and settings from the module.properties asset. Each static getter builds a
 * fresh ModuleProperties through getReader, which opens and parses the asset again, so nothing is
 * cached and each value reflects the file at call time. Boolean flags fall back to the per-key
 * default when the value is missing or empty; any other non-empty text except "true" (in any case)
 * reads as false.
 */
package ru.garvefen.mobilebanksdk.config;

import android.app.Application;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Модульные свойства
 */
public class ModuleProperties extends PropertiesReader {

    private ModuleProperties(Application ctx) {
        super(ctx, "module.properties");
    }

    public static String getLoginInputsFactory() {
        return getReader().getValue("login.inputs.factory");
    }

    public static String getMainInputsFactory() {
        return getReader().getValue("main.inputs.factory");
    }

    public static String getMainMenuType() {
        return getReader().getValue("mainmenu.type");
    }

    public static String[] getModules() {
        // Splits on commas with no trimming, so "a, b" gives "a" and " b"; a missing or empty key
        // returns null rather than an empty array.
        return getReader().getValues("modules");
    }

    private static PropertiesReader getReader() {
        // A new reader per call means one asset read and parse for every getter call.
        return new ModuleProperties(BaseBankApplication.getInstance());
    }

    public static String getTabMenuType() {
        return getReader().getValue("tabmenu.type");
    }

    public static boolean isAnnouncementsEnabled() {
        // Off unless the key is set to true.
        return getReader().getBoolean("announcements.enable", false);
    }

    public static boolean isCardLimitsEnabled() {
        // Defaults to true, so the feature stays on when the key is absent or empty.
        return getReader().getBoolean("cardlimits.enable", true);
    }

    public static boolean isCardAttachingEnabled() {
        return getReader().getBoolean("card.attaching.enable", true);
    }

    public static boolean isCurrencyRatesUpdateDateDisabled() {
        return getReader().getBoolean("currency.rates.update.date.disable", false);
    }

    public static boolean isDateExpireEnabled() {
        return getReader().getBoolean("date.expire.enabled", false);
    }

    public static boolean isForbidUnknownCert() {
        return getReader().getBoolean("forbid.unknown.cert", false);
    }

    public static boolean isFullCardDetailsEnabled() {
        return getReader().getBoolean("fullcarddetails.enable", true);
    }

    public static boolean isGeoRestrictionsEnabled() {
        return getReader().getBoolean("georestrictions.enable", true);
    }

    public static boolean isLimitsCurrencySelectionEnabled() {
        return getReader().getBoolean("limits.currency.selection.enable", true);
    }

    public static boolean isOptDigitsEnabled() {
        return getReader().getBoolean("opt.digits", false);
    }

    public static boolean isRootCheckEnabled() {
        // Defaults to true: only a non-empty value other than "true" turns the check off.
        return getReader().getBoolean("root.check.enable", true);
    }

    public static boolean is3dsEnabled() {
        return getReader().getBoolean("3ds.enable", true);
    }

    public static boolean isShowOnlyLastOperation() {
        return getReader().getBoolean("show.only.last.operation", false);
    }

    public static boolean isShowVersion() {
        return getReader().getBoolean("show.version", true);
    }

    public static boolean isSmsReceiverEnabled() {
        return getReader().getBoolean("smsreceiver.enabled", false);
    }

}
