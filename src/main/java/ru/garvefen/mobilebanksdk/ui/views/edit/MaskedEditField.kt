/*
 * Presenter for text input fields. It stores validators and applies each one to the view as it is
 * added. It fills the view from preset values and reads the text back as a map keyed by
 * identifier. For unmasked card-number fields under the listed bank flavors, spaces are removed
 * from the value before it is returned.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import ru.garvefen.mobilebanksdk.BankFlavor
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.ui.views.field.BaseParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView as ValidatableParameter

class MaskedEditField(input: StringField) :
        BaseParameterPresenter<ValidatedEditView, String, String, InputValidator>(input.id, input.errorMessage) {

    private val validators: MutableList<InputValidator> = ArrayList(3)

    // Unmasked card numbers of these bank flavors are sent without spaces
    private val stripsCardNumberSpaces = input.mask.isNullOrEmpty() && input.stereotype == "cardNumber" && BankFlavor.isCurrentIn(
            BankFlavor.BOA,
            BankFlavor.DAYHAN,
            BankFlavor.HALK,
            BankFlavor.RYSGAL,
            BankFlavor.TURKMEN,
            BankFlavor.TURKMENBASHY,
            BankFlavor.TURKMEN_TURK,
            BankFlavor.SENAGAT
    )


    /**
     * The validator is kept in the list and then applied to the view at once, so it also affects
     * input typed afterwards.
     */
    override fun addValidator(validator: InputValidator): ValidatableParameter<InputValidator> {
        getValidators().add(validator)
        parameterView.applyValidator(validator)
        return this
    }

    override fun getValidators(): MutableList<InputValidator> = validators

    override fun applyPresetValues(presetValues: MutableMap<String, String>) {
        // A missing preset key becomes "", which clears the field.
        setValue(presetValues[identifier] ?: "")
    }

    /**
     * A null view value gives an empty map, so nothing is sent for this field.
     */
    override fun getValues(): MutableMap<String, String> {
        val value = parameterView.value
        // Spaces are stripped only when stripsCardNumberSpaces is true, e.g. "1234 5678" is sent as
        // "12345678". Other values are sent as entered.
        return value?.let { mutableMapOf(Pair(identifier, if (stripsCardNumberSpaces) value.replace(" ", "") else value))
        } ?: mutableMapOf()
    }

    fun setValue(value: String): MaskedEditField {
        // Returns this so preset and builder calls can be chained.
        parameterView.value = value
        return this
    }
}
