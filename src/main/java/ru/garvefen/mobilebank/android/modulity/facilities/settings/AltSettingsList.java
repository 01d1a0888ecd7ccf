/*
 * Supplies an alternative fixed settings list. The inherited createAdapter still merges registered
 * TabModule implementations into it, sorts the result by order and builds the same row adapter.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.MenuSettingsFragment;
import ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment;
import ru.garvefen.mobilebank.android.fragment.settings.DeviceListFragment;
import ru.garvefen.mobilebank.android.fragment.settings.SecurityFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.TabModule;

public class AltSettingsList extends SettingsListFactory {

    @Override
    protected List<TabModule> buildSettingsItems() {
        List<TabModule> settingsItems = new LinkedList<>();
        settingsItems.add(new SettingsItem(1,
                new FragmentTabItem<>(R.string.password, R.drawable.wc_password, PasswordSettingFragment.class)));
        settingsItems.add(new SettingsItem(2,
                new FragmentTabItem<>(R.string.settings_security, R.drawable.settings_security_shield, SecurityFragment.class)));
        settingsItems.add(new SettingsItem(3,
                new FragmentTabItem<>(R.string.menu, R.drawable.wc_menu, MenuSettingsFragment.class)));

        settingsItems.add(new SettingsItem(4,
                new FragmentTabItem<>(R.string.menu_devices, R.drawable.wc_devices, DeviceListFragment.class)));

        return settingsItems;
    }
}
