/*
 * Pairs a settings tab with its sort position. SettingsListFactory sorts these ascending by
 * getOrder and shows each tab that is not null.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.TabModule;

public class SettingsItem implements TabModule {

    private FragmentTabItem item;
    private int order;

    public SettingsItem(int settingsPositionOrder, FragmentTabItem settingsItem) {
        item = settingsItem;
        order = settingsPositionOrder;
    }

    @Override
    public FragmentTabItem getTab() {
        return item;
    }

    @Override
    public int getOrder() {
        return order;
    }

}
