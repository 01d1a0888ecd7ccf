/*
 * Registers the screen module enter_enrollment_static, which creates a new JoinPhoneFragment on
 * each createFragment call. It reports the same fixed REGISTRATION priority as the dynamic
 * enrollment modules.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.modulity.facilities.auth.JoinPhoneFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

@ModuleName(moduleName = "enter_enrollment_static")
public class StaticEnrollmentEnterModule implements ScreenModule {
    @Override
    public Fragment createFragment() {
        return new JoinPhoneFragment();
    }

    @Override
    public Priority getPriority() {
        return Priority.REGISTRATION;
    }
}
