/*
 * A welcome screen with only a continue button and no inputs. Its presenter is made in onCreate
 * with no step, before any view exists, so showFields and showErrors do nothing here. A tap
 * submits null, which makes the presenter send an empty value map to getEnrollment.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garvefen.mobilebank.android.fragment.login.AuthFragment
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.form.field.FormField
import ru.garvefen.mobilebanksdk.model.ValidationError
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton

class WelcomeFragment : AuthFragment(), PasswordView {
    private lateinit var button: ContinueButton

    private lateinit var presenter: StepPresenter<*>

    override fun setCancelListener(listener: DialogInterface.OnCancelListener?) {
        button.setButtonState(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = StepPresenter(this, null)
        setPresenter(presenter)
    }

    /**
     * Sets state 2 again, the same state setCancelListener sets, so the button state does not
     * change when a response arrives.
     */
    override fun dismissProgress() = button.setButtonState(2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        button = view.findViewById(R.id.button)

        // A null map becomes an empty one in submit, since this presenter has no step.
        button.setOnClickListener { presenter.submit(null) }
    }

    override fun showFields(fields: List<FormField>?) = Unit

    override fun showErrors(errors: List<ValidationError>?) = Unit
}
