/*
 * Menu variant that adds mini statement, rates and bank info entries plus extra My banking
 * headers, and shows them through MainMenuAdapter instead of MenuAdapter.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.StatementActivity;
import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.android.adapter.MainMenuAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class StatementAdapterMenu extends MainMenu {

    @Override
    public ListAdapter createAdapter(Context context) {

        // getVisibleItems is not overridden, so this gets the same sorted and filtered list that
        // the base adapter receives.
        return new MainMenuAdapter(context, super.getVisibleItems());
    }

    @Override
    public List<ModuleDescriptor> buildMenuItems() {
        List<ModuleDescriptor> menuItems = super.buildMenuItems();

        // This header sorts before Home (1) and stays visible; if the home_menu key is disabled,
        // it meets the base header at 10 and getVisibleItems drops it.
        menuItems.add(new MenuEntry(0,
                new ActivityMenuItem<>(R.string.my_banking, -1, null), null));
        // Mini statement at 400 sits under the header at 10, which keeps that header from being
        // dropped next to Information at 1000.
        menuItems.add(new MenuEntry(400,
                new ActivityMenuItem<>(R.string.mini_statement, R.drawable.ic_sidebar_mini_statements, StatementActivity.class), "mini_statement_menu"));
        menuItems.add(new MenuEntry(1400,
                new ActivityMenuItem<>(R.string.rates, R.drawable.ic_sidebar_rates, RatesActivity.class), "rates_menu"));
        menuItems.add(new MenuEntry(1600,
                new ActivityMenuItem<>(R.string.info, R.drawable.ic_sidebar_about, InfoActivity.class), "bank_info_menu"));
        // With the built-in entries, this header sorts after Logout and ends the list, so
        // getVisibleItems removes it as a trailing header.
        menuItems.add(new MenuEntry(Integer.MAX_VALUE,
                new ActivityMenuItem<>(R.string.my_banking, -1, null), null));

        return menuItems;
    }
}
