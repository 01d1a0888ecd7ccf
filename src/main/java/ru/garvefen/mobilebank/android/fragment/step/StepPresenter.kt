/*
 * Runs a step of the enrollment flow: it shows the step's inputs when resumed, submits merged
 * values to BankApi.getEnrollment, and chooses what happens next from the response. On success the
 * next step replaces the current fragment; a FINISH step opens the default module or another step,
 * depending on whether a login is stored. A failed response shows its validation details and is
 * then handled by its result code.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebank.android.modulity.facilities.auth.LoginFragment
import ru.garvefen.mobilebanksdk.api.BankApi
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse
import ru.garvefen.mobilebanksdk.model.Step
import ru.garvefen.mobilebanksdk.support.LocaleStore
import ru.garvefen.mobilebanksdk.support.ModuleLookup
import ru.garvefen.mobilebanksdk.ui.views.field.InputFieldFactory
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback

open class StepPresenter<T: PasswordView>(
    view: T,
    private val step: Step?) : BasePresenter<T>(view) {

    /**
     * Values from the latest login call, passed on to the next step's fragment.
     */
    private var values: Map<String, String>? = null

    private fun dispatchResponse(response: EnrollmentResponse) {
        // Details are shown before any branch, whatever the result code.
        view.showErrors(response.details)
        when (response.result) {
            113 -> {
                view.addFragment(LoginFragment.newInstance(), true)
            }
            124 -> {
                // Cancels first, then hands the response to the error handler.
                cancel()
                view.errorHandler.handleErrorResponse(response)
            }
            134 -> {
                view.showUpdateRequired(object : ActionCallback {
                    override fun run() {
                        cancel()
                    }
                })
            }
            else -> {
                view.errorHandler.handleErrorResponse(response)
            }
        }
    }

    private fun openModule() {
        val defaultModule = ModuleLookup.findDefaultModule()
        if (defaultModule != null) {
            // When no default module is found, nothing happens and the current screen stays.
            view.popBackStack()
            view.addFragment(defaultModule.createFragment(), false)
        }
    }

    protected open fun processStep(step: Step) {
        val type = step.type
        if (type == Step.StepType.FINISH) {
            val loginToStore = LocaleStore.getLoginToStore()
            // Both null and empty count as no stored login.
            if (loginToStore.isNullOrEmpty()) {
                openModule()
            } else {
                openStep(null)
            }
        } else {
            view.replaceFragment(StepFragmentFactory.createFragment(step, values), true, false)
        }
    }

    protected fun login(values: Map<String, String>?) {
        this.values = values
        // The view ignores the null listener and puts the button in its waiting state.
        view.setCancelListener(null)
        BankApi.getEnrollment(values)
            .subscribe({ response ->
                val loginToStore = response.loginToStore
                if (!loginToStore.isNullOrEmpty()) {
                    LocaleStore.setLoginToStore(response.loginToStore)
                }
                val responseStep = response.step
                if (responseStep != null) {
                    // When both the response and its step carry a non-empty login, the step's
                    // value is written last, so it is the one kept.
                    val loginToStore = responseStep.loginToStore
                    if (!loginToStore.isNullOrEmpty()) {
                        LocaleStore.setLoginToStore(responseStep.loginToStore)
                    }
                }
                view.dismissProgress()
                if (response.isSuccess) {
                    processStep(response.step)
                } else {
                    dispatchResponse(response)
                }
            }, { error ->
                view.dismissProgress()
                view.errorHandler.handleThrowable(error)
            }).let { addSubscription(it) }
    }

    override fun onResume() {
        super.onResume()
        val step = step
        if (step != null) {
            view.showFields(step.inputs)
        }
    }

    override fun submit(values: Map<String, String>?) {
        val step = step
        val vals: MutableMap<String, String> = if (step != null) {
            // The step's own input values are the base; a submitted value replaces one with the
            // same key, so a submitted a=y beats a default a=x. With no step, the map starts
            // empty.
            InputFieldFactory.toValueMap(step.inputs) as MutableMap<String, String>
        } else {
            HashMap()
        }
        if (values != null) {
            vals.putAll(values)
        }
        login(vals)
    }
}
