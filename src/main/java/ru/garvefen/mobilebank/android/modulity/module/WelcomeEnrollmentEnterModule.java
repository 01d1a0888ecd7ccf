/*
 * Registers the screen module enter_enrollment_dynamic_welcome. Each createFragment call returns a
 * fresh WelcomeFragment, and getPriority always reports REGISTRATION.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.WelcomeFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

@ModuleName(moduleName = "enter_enrollment_dynamic_welcome")
public class WelcomeEnrollmentEnterModule implements ScreenModule {
    @Override
    public Fragment createFragment() {
        return new WelcomeFragment();
    }

    @Override
    public Priority getPriority() {
        return Priority.REGISTRATION;
    }
}
