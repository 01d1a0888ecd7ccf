/*
 * Registers the language settings screen as a tab module named "setting_language", giving its
 * title, icon and fragment class. applyLanguage registers the default language-change broadcast
 * receiver; the password and hide callbacks do nothing for this module.
 */
package ru.garvefen.mobilebank.android.common;

import ru.garvefen.mobilebank.android.fragment.settings.LanguageFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.TabModule;
import ru.garvefen.mobilebanksdk.utils.LanguageChangeBroadcastReceiver;
import ru.garvefen.mobilebanksdk.view.settings.SettingsListener;

@ModuleName(moduleName = "setting_language")
public class LanguageSettingsListUser implements TabModule, SettingsListener {

    @Override
    public FragmentTabItem getTab() {
        // The tab opens LanguageFragment with the language title and icon.
        return new FragmentTabItem<>(R.string.language, R.drawable.ic_language, LanguageFragment.class);
    }

    @Override
    public int getOrder() {
        // The order is fixed at 0 for this module.
        return 0;
    }

    @Override
    public void applyLanguage() {
        LanguageChangeBroadcastReceiver.registerDefault();
    }

    @Override
    public void onPasswordEntered(String password) {
    }

    @Override
    public void onHide() {
    }

}
