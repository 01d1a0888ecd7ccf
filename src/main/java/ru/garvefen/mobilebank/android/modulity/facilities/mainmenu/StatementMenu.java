/*
 * Extends the base menu with mini statement, rates and bank info entries. All of them are placed
 * by order values into the existing sections.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.StatementActivity;
import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class StatementMenu extends MainMenu {

    @Override
    public List<ModuleDescriptor> buildMenuItems() {
        List<ModuleDescriptor> menuItems = super.buildMenuItems();

        // At 400 this entry falls between the My banking header (10) and the Information header
        // (1000), so the My banking header now has an item and is shown.
        menuItems.add(new MenuEntry(400,
                new ActivityMenuItem<>(R.string.mini_statement, R.drawable.ic_sidebar_mini_statements, StatementActivity.class), "mini_statement_menu"));
        // Rates at 1400 sorts between Offers (1300) and Call us (1500).
        menuItems.add(new MenuEntry(1400,
                new ActivityMenuItem<>(R.string.rates, R.drawable.ic_sidebar_rates, RatesActivity.class), "rates_menu"));
        menuItems.add(new MenuEntry(1600,
                new ActivityMenuItem<>(R.string.info, R.drawable.ic_sidebar_about, InfoActivity.class), "bank_info_menu"));
        // With the built-in entries, this header sorts after Logout at 2147483646 and is the last
        // item, so getVisibleItems removes it as a trailing header.
        menuItems.add(new MenuEntry(Integer.MAX_VALUE,
                new ActivityMenuItem<>(R.string.my_banking, -1, null), null));

        return menuItems;
    }
}
