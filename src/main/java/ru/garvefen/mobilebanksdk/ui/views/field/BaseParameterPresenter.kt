/*
 * Base presenter that binds an identifier to one input view and decides validity from the view's
 * own check plus validators supplied by subclasses. attachView must run before any other member
 * that touches the view, because parameterView is lateinit and reading it earlier throws.
 * Server-side errors are routed by id through handleError, and clearError notifies the registered
 * change listener before wiping the shown error.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.view.View
import java.io.Serializable
import java.util.LinkedList
import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.model.ValidationError
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView as TransferParameter

abstract class BaseParameterPresenter<InputView : ParameterView<Value>, Value, Id : Serializable, TValidator : Validator<Value>>(
        /**
         * id of all presenter's fields
         */
        protected val identifier: Id,
        /**
         * message that will be shown if any validation failed
         */
        private val defaultError: String?
) : ParameterPresenter<InputView, Value, Id>, TransferParameter<TValidator> {

    /**
     * Presenter's field
     */
    protected lateinit var parameterView: InputView
    /**
     * Field's change listener
     */
    private var mOnValueChangeListener: TransferParameter.ValueChangeListener? = null

    /**
     * Subclasses return the validators to run; null means no extra checks.
     */
    protected abstract fun getValidators(): List<TValidator>?
    override fun getId(): Id {
        return identifier
    }

    open fun attachView(view: InputView) {
        this.parameterView = view
    }

    override fun isValid(): Boolean {
        // When the view's own check fails, no validator runs and no validation message is set
        // here.
        if (!parameterView.validate()) {
            return false
        }
        val validators = getValidators()
        val errors = collectErrors(validators, parameterView.value)
        // A non-empty default message replaces the joined messages, so errors "A\nB" with
        // defaultError "Bad" show "Bad". With no errors the result stays null, which clears the
        // message and makes the field valid.
        val allMessages = if (!errors.isNullOrEmpty() && !defaultError.isNullOrEmpty()) defaultError else errors
        parameterView.setValidationError(allMessages)
        return allMessages == null
    }

    override fun getHumanValues(): List<ParameterItem.HumanValue?>? {
        return parameterView.getHumanValues()
    }

    /**
     * process all of [TValidator]s, finds all error messages and joins them to one string
     * @param validators - list of field's validators
     * @param value - the field's value
     * @return null or string with all of errors
     */
    private fun collectErrors(validators: List<TValidator>?, value: Value?): String? {
        val context = BaseBankApplication.getAppContext()
        // Validators that return null add nothing; messages keep validator order.
        if (validators == null) return null else {
            val errors: MutableList<String?> = LinkedList()
            for (validator in validators) {
                val fieldErrors = validator.validate(context, value)
                if (fieldErrors != null) {
                    errors.addAll(fieldErrors)
                }
            }
            return joinErrors(errors)
        }
    }

    private fun joinErrors(errors: MutableList<String?>): String? {
        // Returns null for no messages so isValid reads it as success; otherwise messages are
        // joined by newlines, e.g. ["A", "B"] becomes "A\nB" with no trailing separator.
        if (errors.isEmpty()) {
            return null
        }
        val buffer = StringBuilder()
        var first = true
        for (error in errors) {
            if (!first) {
                buffer.append("\n")
            }
            first = false
            buffer.append(error)
        }
        return buffer.toString()
    }

    override fun clearError() {
        mOnValueChangeListener?.onValueChanged(this)
        parameterView.setError(null)
    }

    override fun handleError(error: ValidationError): Boolean {
        // The error is shown and claimed only when its id equals this presenter's id; otherwise
        // the view is untouched and false is returned.
        if (getId() == error.id) {
            parameterView.setError(error.message)
            return true
        }
        return false
    }

    override fun getView(): View? {
        return parameterView.getView()
    }

    override fun setOnValueChangeListener(listener: TransferParameter.ValueChangeListener) {
        mOnValueChangeListener = listener
    }
}
