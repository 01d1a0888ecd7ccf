/*
 * Presenter for a boolean parameter that converts its view's value to and from strings keyed by
 * the field id, and keeps its own validator list.
 */
package ru.garvefen.mobilebanksdk.ui.views.field.checkbox

import ru.garvefen.mobilebanksdk.form.field.BaseField
import ru.garvefen.mobilebanksdk.ui.views.field.BaseParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator
import ru.garvefen.mobilebanksdk.utils.StringUtils

class BooleanTextField(input: BaseField) : BaseParameterPresenter<ParameterView<Boolean>,
        Boolean, String, Validator<Boolean>>(input.id, input.errorMessage) {

    override fun applyPresetValues(presetValues: Map<String, String>) {
        // An absent preset becomes "", which setStringValue skips, so the view keeps its value.
        setStringValue(presetValues[identifier] ?: "")
    }

    fun setStringValue(value: String) = apply {
        if (StringUtils.isNotEmpty(value)) {
            // toBoolean gives true only for "true" in any letter case, so "yes" or "1" sets false.
            this.parameterView.value = value.toBoolean()
        }
    }

    /**
     * A null view value yields an empty map; true yields a one-entry map of the identifier to
     * "true".
     */
    override fun getValues(): Map<String, String> = parameterView.value?.run { mapOf(identifier to toString()) } ?: mutableMapOf()

    private val validators: MutableList<Validator<Boolean>> = ArrayList(3)

    override fun getValidators(): MutableList<Validator<Boolean>> = validators

    override fun addValidator(validator: Validator<Boolean>) = apply {
        validators.add(validator)
    }
}
