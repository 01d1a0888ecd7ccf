/*
 * Exposes static getters for keys of application.properties, all read through one PropertiesReader
 * that is created lazily on first use from the base application's assets and then kept. reload()
 * loads the asset again into that same reader, so later getters see the new values.
 */
package ru.garvefen.mobilebanksdk.config;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Application properties reader
 */
public class AppProperties extends PropertiesReader {

    // singleton
    private static PropertiesReader instance;

    private static PropertiesReader getInstance() {
        if (instance == null) {
            instance = new PropertiesReader(BaseBankApplication.getInstance(), "application.properties");
        }
        return instance;
    }
    // time-outs

    public static String getCertificateBlacklist() {
        return getInstance().getValue("certificate.timeout.blacklist");
    }

    public static String getCertificateWhitelist() {
        return getInstance().getValue("certificate.timeout.whitelist");
    }

    // network

    public static String getNetworkHost() {
        return getInstance().getValue("network.host");
    }

    public static String getNetworkProtocol() {
        return getInstance().getValue("network.protocol");
    }

    public static String getAppSettings() {
        return getInstance().getValue("app.settings");
    }

    /**
     * Reload properties from assets
     */
    public static void reload() {
        // Goes through getInstance, so a reload before any getter first creates the reader, which
        // loads the file in its constructor, and then loads it again here.
        getInstance().loadProperties(BaseBankApplication.getInstance(), "application.properties");
    }

    protected AppProperties() {
        super(null, null);
    }

}
