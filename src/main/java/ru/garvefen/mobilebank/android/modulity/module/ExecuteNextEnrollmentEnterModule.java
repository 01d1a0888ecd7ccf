/*
 * Registers a screen module named enter_enrollment_dynamic_execute_next. Each createFragment call
 * builds a new ExecuteNextStepFragment, and getPriority always reports REGISTRATION to the module
 * framework.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.ExecuteNextStepFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;

@ModuleName(moduleName = "enter_enrollment_dynamic_execute_next")
public class ExecuteNextEnrollmentEnterModule implements ScreenModule {
    @Override
    public Fragment createFragment() {
        return new ExecuteNextStepFragment();
    }

    @Override
    public Priority getPriority() {
        return Priority.REGISTRATION;
    }
}
