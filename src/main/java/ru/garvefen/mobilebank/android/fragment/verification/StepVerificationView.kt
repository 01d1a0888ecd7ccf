/*
 * A password view that can also show progress while a code resends.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import ru.garvefen.mobilebank.android.fragment.step.PasswordView

interface StepVerificationView : PasswordView {
    fun showProgress()
}
