/*
 * Registers the screen module enter_login_savedLogin, which supplies a SavedLoginFragment. Its
 * priority is worked out again on every getPriority call rather than being fixed.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.login.SavedLoginFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

@ModuleName(moduleName = "enter_login_savedLogin")
public class SavedLoginEnterModule implements ScreenModule {
    @Override
    public Fragment createFragment() {
        return SavedLoginFragment.newInstance();
    }

    @Override
    public Priority getPriority() {
        // Stored state decides the module's activity: NOT_ACTIVE whenever LocaleStore reports no
        // saved login.
        return LocaleStore.hasSavedLogin() ? Priority.DEFAULT : Priority.NOT_ACTIVE;
    }
}
