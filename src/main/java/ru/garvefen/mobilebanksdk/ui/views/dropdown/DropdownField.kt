/*
 * Presenter for the dropdown view. It keeps its validators in a local list and writes a preset
 * into the view by value. It reads the chosen value back as a map keyed by identifier.
 */
package ru.garvefen.mobilebanksdk.ui.views.dropdown

import ru.garvefen.mobilebanksdk.form.field.BaseField
import ru.garvefen.mobilebanksdk.ui.views.field.BaseParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView as ValidatableParameter

/**
 * A field presenter for a dropdown-list view.
 */
class DropdownField(input: BaseField) :
        BaseParameterPresenter<ParameterView<Any>, Any, String, Validator<Any>>(input.id, input.errorMessage) {

    private val validators: MutableList<Validator<Any>> = ArrayList(3)

    override fun addValidator(validator: Validator<Any>): ValidatableParameter<Validator<Any>> {
        getValidators().add(validator)
        return this
    }

    override fun getValidators(): MutableList<Validator<Any>> = validators

    override fun applyPresetValues(presetValues: MutableMap<String, String>) {
        // A missing preset key becomes "". That selects a row only if some item's value is "".
        setValue(presetValues[identifier] ?: "")
    }

    override fun getValues(): MutableMap<String, String> {
        // When the placeholder is selected the view's value is null, so the map is empty and no
        // entry is sent for this field.
        return parameterView.value?.let { mutableMapOf(Pair(identifier, it.toString())) } ?: mutableMapOf()
    }

    fun setValue(value: String): DropdownField {
        parameterView.value = value
        return this
    }
}
