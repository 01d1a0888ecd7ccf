/*
 * Presenter for the verification step that keeps the preview values and, on resend, shows progress
 * and then calls the inherited login with those values. processStep handles steps whose stereotype
 * is verification by returning early. Any other stereotype, including null, goes to the base
 * presenter.
 */
package ru.garvefen.mobilebank.android.fragment.verification

import ru.garvefen.mobilebank.android.fragment.step.StepPresenter
import ru.garvefen.mobilebanksdk.model.Step

class StepVerificationPresenterImpl(view: StepVerificationView, step: Step?, previewValues: Map<String, String>?) : StepPresenter<StepVerificationView>(view, step), StepVerificationPresenter {

    private val previewValues: Map<String, String>?

    init {
        this.previewValues = previewValues
    }

    override fun processStep(step: Step) {
        if (step.stereotype == Step.STEREOTYPE_VERIFICATION) return
        super.processStep(step)
    }

    override fun resendCode() {
        this.view.showProgress()
        login(previewValues)
    }
}
