/*
 * Picks the main-menu implementation from the configured main-menu type string. The match is exact
 * and case-sensitive; a null or unrecognised type falls back to MainMenu.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.mainmenu.DefaultMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.mainmenu.MainMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.mainmenu.RatesInfoMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.mainmenu.StatementAdapterMenu;
import ru.garvefen.mobilebank.android.modulity.facilities.mainmenu.StatementMenu;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.modulity.facilities.ItemSource;

public class FacilityFactory {

    public static ItemSource createFacility() {
        String type = ModuleProperties.getMainMenuType();
        if (type != null) {
            // Switching on a String requires a non-null value, hence the null check above.
            switch (type) {
                case "SevGas":
                    return new StatementAdapterMenu();
                case "Kassa":
                    return new StatementMenu();
                case "Avers":
                    return new RatesInfoMenu();
                case "BoA":
                    return new DefaultMenu();
            }
        }
        return new MainMenu();
    }
}
