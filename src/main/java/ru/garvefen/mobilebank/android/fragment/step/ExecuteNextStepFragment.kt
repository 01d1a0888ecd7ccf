/*
 * An auth screen that asks for the next auth step as soon as it is created. onCreate attaches a
 * StepPresenter and submits with no fields straight away. Its form-related view calls do nothing,
 * and its navigation calls go to AuthFragment with keepCurrent always forced to false.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.garvefen.mobilebank.android.fragment.login.AuthFragment
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.model.ValidationError
import ru.garvefen.mobilebanksdk.form.field.FormField

/**
 * Fragment for a new auth step
 */
class ExecuteNextStepFragment: AuthFragment(), PasswordView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenter = StepPresenter(this, null)
        // The presenter is set on the fragment before submit is called, so the fragment already
        // holds it when submit starts.
        setPresenter(presenter)
        presenter.submit(null)
    }

    /**
     * Fields, errors and the cancel listener are ignored, because this screen collects no input.
     */
    override fun showFields(field: List<FormField>?) = Unit
    override fun showErrors(errors: List<ValidationError>?) = Unit
    override fun setCancelListener(cancelListener: DialogInterface.OnCancelListener?) = Unit

    override fun addFragment(fragment: Fragment, keepCurrent: Boolean) {
        // The caller's keepCurrent is discarded, and false is always passed up.
        super.addFragment(fragment, false)
    }

    override fun replaceFragment(fragment: Fragment?, keepCurrent: Boolean, isInclusive: Boolean) {
        super.replaceFragment(fragment, false, isInclusive)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_execute_next_step, container, false)
    }
}
