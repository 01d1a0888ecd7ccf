/*
 * Extends the password-step contract with a request to resend the code.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import ru.garvefen.mobilebank.android.fragment.step.PasswordContract

interface StepVerificationPresenter : PasswordContract {
    fun resendCode()
}
