/*
 * Builds one login or enrollment step as a form: when its presenter calls showFields, an input
 * view is made for each form field, and the continue button's state follows whether every input is
 * valid. A tap on the button merges the values of all inputs and passes them to the presenter's
 * submit; the start-afresh view calls cancel. The step comes from the fragment arguments and is
 * handed to the presenter in onViewCreated. Input values are copied out in onPause and put back in
 * onResume. showErrors hands each validation error to an input and scrolls to the highest input
 * that took one.
 */
package ru.garvefen.mobilebank.android.fragment.step

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import ru.garvefen.mobilebank.android.fragment.login.AuthFragment
import ru.garvefen.mobilebank.halkbank3.R
import ru.garvefen.mobilebanksdk.form.field.FormField
import ru.garvefen.mobilebanksdk.model.Step
import ru.garvefen.mobilebanksdk.model.ValidationError
import ru.garvefen.mobilebanksdk.support.view.smoothScrollToChild
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton
import ru.garvefen.mobilebanksdk.ui.views.field.InputFactorySettings
import ru.garvefen.mobilebanksdk.ui.views.field.InputFieldFactory
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView
import ru.garvefen.mobilebanksdk.config.ModuleProperties

open class StepFragment : AuthFragment(), PasswordView {
    private val parameterFactory: InputFieldFactory =
        InputFieldFactory.createFactory(
            ModuleProperties.getLoginInputsFactory(),
            InputFactorySettings(ModuleProperties.isDateExpireEnabled()))

    private lateinit var scrollView: ScrollView
    private lateinit var parametersContainer: ViewGroup
    private lateinit var button: ContinueButton
    private lateinit var startAfreshView: View

    private lateinit var presenter: PasswordContract

    /**
     * Null until showFields has built inputs; every method below treats null as having no inputs.
     */
    private var parameters: List<ParameterView<*>>? = null

    /**
     * Holds input values only between onPause and the next onResume.
     */
    private var savedValues: HashMap<String, String>? = null

    companion object {
        val key = "step"

        fun newInstance(step: Step): StepFragment {
            val fragment = StepFragment()
            val bundle = Bundle()
            // The step is stored under key, which is where onViewCreated reads it back.
            putStep(bundle, step)
            fragment.arguments = bundle
            return fragment
        }

        fun putStep(bundle: Bundle, step: Step) = bundle.putSerializable(key, step)
    }

    /**
     * Sets state 1 when there are no inputs or every input is valid, and state 0 as soon as one
     * input is not valid.
     */
    private fun refreshButtonState() {
        val parameters = parameters
        if (parameters != null && parameters.isNotEmpty()) {
            var isValid = true
            eachParameter@ for (parameter in parameters) {
                if (!parameter.isValid) {
                    isValid = false
                    break@eachParameter
                }
            }
            button.setButtonState(
                if (isValid) 1 else 0)
        } else {
            button.setButtonState(1)
        }
    }

    /**
     * On a duplicate key, the input that comes later in the list wins, because putAll overwrites.
     */
    private fun collectValues(): Map<String, String> {
        val map = HashMap<String, String>()
        val parameters = parameters
        if (parameters != null) {
            for (parameter in parameters) {
                map.putAll(parameter.values)
            }
        }
        return map
    }

    /**
     * Each input gets the whole saved map through applyPresetValues; the map is then cleared, so a
     * later resume with no pause in between applies nothing.
     */
    private fun restoreValues() {
        val savedValues = savedValues
        if (savedValues != null) {
            for ((key, value) in savedValues) {
                val parameters = parameters
                if (parameters != null) {
                    for (parameter in parameters) {
                        parameter.applyPresetValues(savedValues)
                    }
                }
            }
        }
        this.savedValues = null
    }

    private fun saveValues() {
        savedValues = HashMap()
        val parameters = parameters
        if (parameters != null) {
            for (parameter in parameters) {
                savedValues?.putAll(parameter.values)
            }
        }
    }

    override fun showFields(fields: List<FormField>?) {
        // Old input views are always removed, even when no new fields are shown.
        parametersContainer.removeAllViews()
        val context = context
        if (context != null && fields != null && fields.isNotEmpty()) {
            this.parameters = ArrayList<ParameterView<*>>(fields.size)
            val parameters = ArrayList<ParameterView<*>>()
            for (field in fields) {
                // The factory may return null for a field; that field then gets no view and plays
                // no part in validity or collected values.
                val parameter = parameterFactory.createField(context, field)
                if (parameter != null) {
                    parameters.add(parameter)
                }
            }
            this.parameters = parameters
            for (parameter in parameters) {
                parametersContainer.addView(parameter.view)
                // Every change to any value re-checks all inputs, so the button state stays in
                // step with what is typed.
                parameter.setOnValueChangeListener { refreshButtonState() }
            }
        }
        // Also runs when nothing was built, which sets state 1 if no inputs exist.
        refreshButtonState()
    }

    override fun setCancelListener(listener: DialogInterface.OnCancelListener?) {
        // The listener is ignored; the presenter calls this before a request to set state 2.
        button.setButtonState(2)
    }

    /**
     * Called when a response arrives, so the button goes back to the state that input validity
     * gives.
     */
    override fun dismissProgress() = refreshButtonState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step, container, false)
    }

    override fun onPause() {
        super.onPause()
        saveValues()
    }

    override fun onResume() {
        super.onResume()
        restoreValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        val arguments = arguments
        val step = if (arguments != null) {
            // A missing bundle or key gives a null step, which the presenter accepts.
            arguments.getSerializable(key) as Step?
        } else {
            null
        }
        // Open so that subclasses can supply their own presenter.
        presenter = createPresenter(step)
        setPresenter(presenter)

        button.setOnClickListener {
            presenter.submit(collectValues())
        }

        startAfreshView.setOnClickListener {
            presenter.cancel()
        }
    }

    protected open fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.scroll)
        parametersContainer = view.findViewById(R.id.container_parameters)
        button = view.findViewById(R.id.button)
        startAfreshView = view.findViewById(R.id.view_start_afresh)
    }

    protected open fun createPresenter(step: Step?): PasswordContract = StepPresenter(this, step)

    // Scrolls to the topmost parameter that accepted one of the errors
    override fun showErrors(errors: List<ValidationError>?) {
        val parameters = parameters
        if (parameters == null || parameters.isEmpty() || errors == null || errors.isEmpty()) {
            return
        }
        var targetView: View? = null

        for (error in errors) {
            eachParameter@ for (parameter in parameters) {
                if (parameter.handleError(error)) {
                    val localTargetView = targetView
                    // A null target counts as Int.MAX_VALUE, so the first input that takes an
                    // error is always chosen; after that, a view is chosen only if its bottom edge
                    // is higher. Example: errors taken by inputs with bottom 400 and then 150 end
                    // on the one at 150.
                    if ((localTargetView?.bottom ?: Int.MAX_VALUE) > parameter.view.bottom) {
                        targetView = parameter.view
                    }
                    // Each error goes only to the first input that takes it.
                    break@eachParameter
                }
            }
        }

        // Sets state 0 after errors, whatever the inputs' own validity is.
        button.setButtonState(0)

        scrollView.smoothScrollToChild(targetView)
    }
}
