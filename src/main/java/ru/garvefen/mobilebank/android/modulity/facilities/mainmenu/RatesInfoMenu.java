/*
 * Extends the base menu with Rates and bank Info entries in the Information section. MainMenu
 * sorts and filters them together with the inherited entries.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class RatesInfoMenu extends MainMenu {

    @Override
    public List<ModuleDescriptor> buildMenuItems() {
        List<ModuleDescriptor> menuItems = super.buildMenuItems();

        // Rates at 1250 sorts between News (1200) and Offers (1300), and Info at 1600 sorts after
        // Call us (1500) but before the Tools header (2000).
        menuItems.add(new MenuEntry(1250,
                new ActivityMenuItem<>(R.string.rates, R.drawable.ic_sidebar_rates,
                        RatesActivity.class), "rates_menu"));
        menuItems.add(new MenuEntry(1600,
                new ActivityMenuItem<>(R.string.info, R.drawable.ic_sidebar_about,
                        InfoActivity.class), "bank_info_menu"));

        return menuItems;
    }
}
