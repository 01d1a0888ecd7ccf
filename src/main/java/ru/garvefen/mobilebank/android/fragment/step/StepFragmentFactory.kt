/*
 * Chooses the fragment that shows a Step by matching its stereotype against the Step constants.
 * Only the verification branch uses the extra arguments map, which may be null.
 */
package ru.garvefen.mobilebank.android.fragment.step

import androidx.fragment.app.Fragment
import ru.garvefen.mobilebank.android.fragment.verification.StepVerificationFragment
import ru.garvefen.mobilebanksdk.model.Step

object StepFragmentFactory {
    fun createFragment(step: Step, arguments: Map<String, String>?): Fragment {
        // A null stereotype becomes an empty string, so the when compares only String values and
        // never null.
        return when (step.stereotype ?: "") {
            Step.STEREOTYPE_IDENTIFICATION -> {
                IdentificationStepFragment.create(step)
            }
            Step.STEREOTYPE_REGISTRATION -> {
                RegistrationStepFragment.create(step)
            }
            Step.STEREOTYPE_CONFIRMATION -> {
                ConfirmationStepFragment.create(step)
            }
            Step.STEREOTYPE_VERIFICATION -> {
                StepVerificationFragment.create(step, arguments)
            }
            else -> {
                // Any unrecognised stereotype falls back to StepFragment.newInstance(step).
                StepFragment.newInstance(step)
            }
        }
    }
}
