/*
 * Adds a rates tab to the base tab bar by keeping every entry the base controller builds and
 * appending one more to its list.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import java.util.List;

import ru.garvefen.mobilebank.android.fragment.RatesFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActiveFragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.ActiveTabModule;

public class RatesTabBarController extends TabBarController {

    @Override
    public List<ActiveTabModule> createMenuEntries() {
        List<ActiveTabModule> modules = super.createMenuEntries();

        // Order 4 is the gap the base list leaves between news (3) and call us (5), so after
        // sorting the rates tab sits fourth among the built-in tabs.
        modules.add(new TabMenuEntry(4, new ActiveFragmentTabItem<>(R.string.tabbar_rates, R.drawable.icon_tabbar_rates, R.drawable.icon_tabbar_rates_active, RatesFragment.class)));

        return modules;
    }
}
