/*
 * Picks the settings list factory from the main-menu type: exactly "BoA" gives AltSettingsList,
 * and null or any other value gives SettingsListFactory.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.settings.AltSettingsList;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsAdapterFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsListFactory;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;

public class SettingsFacilityFactory {

    public static SettingsAdapterFactory createFacility() {
        String type = ModuleProperties.getMainMenuType();
        if (type != null) {
            if (type.equals("BoA")) {
                return new AltSettingsList();
            }
        }
        return new SettingsListFactory();
    }
}
