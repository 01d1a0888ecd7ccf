/*
 * Loads a properties file from the app's assets into a Properties table and answers string,
 * boolean and comma-separated list lookups from it. The constructor loads at once; loadProperties
 * can be called again to replace the table.
 */
package ru.garvefen.mobilebanksdk.config;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class PropertiesReader {

    private Properties properties;

    private final String separator = ",";

    public PropertiesReader(Application ctx, String propertiesFileName) {
        loadProperties(ctx, propertiesFileName);
    }

    /**
     * Example: "TRUE" gives true, "yes" gives false, and null or "" gives defaultValue.
     */
    public boolean getBoolean(String settingName, Boolean defaultValue) {
        String value = getValue(settingName);
        if (StringUtils.isNotEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    public String getValue(String settingName) {
        // If the asset could not be opened on first load, properties is still null and this throws
        // NullPointerException.
        return properties.getProperty(settingName);
    }

    public String[] getValues(String settingName) {
        String property = properties.getProperty(settingName);
        if (property == null || property.isEmpty()) {
            return null;
        }
        return property.split(separator);
    }

    /**
     * Получение списка свойств из локального файла
     * @param ctx current application context
     * @param filename filename 
     */
    protected void loadProperties(Context ctx, String filename) {
        AssetManager manager = ctx.getAssets();
        try {
            InputStream inputStream = manager.open(filename);
            try {
                // The new table is created only after the file opens, so a failed open keeps the
                // previous table, or null on a first load; IO errors are swallowed by the empty
                // catch below.
                properties = new Properties();
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
        }
    }
}
