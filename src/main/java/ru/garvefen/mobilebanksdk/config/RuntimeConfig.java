/*
 * Decides host, protocol, title and fake mode, letting values saved in LocaleStore override
 * application.properties when app.settings is "runtime". Fake mode is derived from the host once
 * and kept in fakeCache until resetCache reloads the properties and clears it.
 */
package ru.garvefen.mobilebanksdk.config;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

/**
 * Runtime configurator for application
 */
public class RuntimeConfig {

    private static Boolean fakeCache;

    public static String getCertificateBlacklist() {
        return AppProperties.getCertificateBlacklist();
    }

    public static String getCertificateWhitelist() {
        return AppProperties.getCertificateWhitelist();
    }

    /**
     * In runtime mode the stored host (or "fake") overrides the configured one.
     */
    public static String getHost() {
        if (isRuntimeMode()) {
            String host = LocaleStore.getHost();

            // Simulator mode takes precedence over any stored host.
            if (LocaleStore.isSimulatorMode()) {
                host = "fake";
            }

            // An empty stored host falls back to network.host; a null one would throw here.
            if (!host.isEmpty()) {
                return host;
            }
        }        
        return AppProperties.getNetworkHost();
    }

    public static String getProtocol() {
        return AppProperties.getNetworkProtocol();
    }

    public static String getTitle() {
        if (isRuntimeMode()) {
            String t = LocaleStore.getTitle();
            if (!t.isEmpty()) {
                return t;
            }
        }
        return BaseBankApplication.getAppContext().getString(StringIds.defaultTitle);
    }

    public static boolean isFakeMode() {
        if (fakeCache == null) {
            // Only the host comparison is cached; the runtime check below is evaluated on every
            // call, so the result is false whenever app.settings is not "runtime".
            fakeCache = "fake".equals(getHost());
        }
        return isRuntimeMode() && fakeCache;
    }

    public static boolean isRuntimeMode() {
        return "runtime".equals(AppProperties.getAppSettings());
    }

    /**
     * Reload application properties and reset cached values
     */
    public static void resetCache() {
        AppProperties.reload();
        // Clearing the cache makes the next isFakeMode call recompute from the reloaded host.
        fakeCache = null;
    }
}
