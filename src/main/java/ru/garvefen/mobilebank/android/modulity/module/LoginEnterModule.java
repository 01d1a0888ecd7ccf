/*
 * Registers the screen module enter_login. createFragment delegates construction to
 * PasswordLoginFragment.newInstance, and getPriority reports DEFAULT no matter what is stored on
 * the device.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.login.PasswordLoginFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

@ModuleName(moduleName = "enter_login")
public class LoginEnterModule implements ScreenModule {
    @Override
    public Fragment createFragment() {
        return PasswordLoginFragment.newInstance();
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }
}
