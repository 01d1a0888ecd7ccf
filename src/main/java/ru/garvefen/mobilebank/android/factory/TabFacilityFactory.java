/*
 * Picks the tab bar from the tab menu type, not the main-menu type: exactly "SevGas" gives
 * RatesTabBarController, and null or any other value gives the default TabBarController.
 */
package ru.garvefen.mobilebank.android.factory;

import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.RatesTabBarController;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBar;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBarController;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;

public class TabFacilityFactory {

    public static TabBar createFacility() {
        String type = ModuleProperties.getTabMenuType();
        if (type != null) {
            if (type.equals("SevGas")) {
                return new RatesTabBarController();
            }
        }
        return new TabBarController();
    }
}
