/*
 * Builds plain input views for form fields, with one method per field type. Each method chooses
 * the concrete view by the field's stereotype and applies the label. It follows LoginFieldFactory
 * branch for branch. The views differ: the standard checkbox, a repeat edit for new passwords, an
 * edit without an icon, the base dropdown and a picker-based date input. A null stereotype is
 * compared as an empty string, so it falls into the else branch.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.content.Context
import java.util.Date
import ru.garvefen.mobilebanksdk.form.field.BooleanField
import ru.garvefen.mobilebanksdk.form.field.DateTimeField
import ru.garvefen.mobilebanksdk.form.field.SelectField
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.ui.views.dateinput.DatePickerInputView
import ru.garvefen.mobilebanksdk.ui.views.dateinput.ExpDateInputView
import ru.garvefen.mobilebanksdk.ui.views.dropdown.DropdownBaseView
import ru.garvefen.mobilebanksdk.ui.views.edit.EditValueView
import ru.garvefen.mobilebanksdk.ui.views.edit.RepeatEditView
import ru.garvefen.mobilebanksdk.ui.views.edit.ValidatedEditView
import ru.garvefen.mobilebanksdk.ui.views.field.checkbox.CheckBoxField

class SimpleFieldFactory : ParameterViewFactory {
    override fun createBooleanView(context: Context,
                                  input: BooleanField,
                                  presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>)
            : ParameterView<Boolean> {
        return CheckBoxField(context, presenter)
            .withLabel(input.label)
    }

    override fun createMaskedView(context: Context,
                                  input: StringField,
                                  presenter: ParameterPresenter<in ParameterView<String>, String, String>)
            : ValidatedEditView {
        val view: ValidatedEditView
        // Only "newPassword" gets RepeatEditView, labelled but with no hint. Every other
        // stereotype, including none, gets an EditValueView that uses the placeholder as its hint
        // and shows the label.
        when ((input.stereotype ?: "")) {
            "newPassword" -> {
                view = RepeatEditView(context, presenter)
                    .apply { withLabel(input.label) }
            }
            else -> {
                view = EditValueView(context, presenter)
                    .apply {
                        setHint(input.placeholder)
                        withLabel(input.label)
                    }
            }
        }
        return view
    }

    override fun createOptionView(context: Context,
                                  input: SelectField,
                                  presenter: ParameterPresenter<in ParameterView<Any>, Any, String>)
            : ParameterView<Any> {
        // A missing selection list is passed as empty, so the dropdown has no options.
        return DropdownBaseView(context, presenter, input.selectionList ?: emptyList(), input.placeholder)
            .withLabel(input.label)
    }

    override fun createDateView(context: Context,
            input: DateTimeField,
            presenter: ParameterPresenter<in ParameterView<Date>, Date, String>)
            : ParameterView<Date> {
        // Typing the variable as FieldView lets both branches share it. "cardExpiryDate" selects
        // ExpDateInputView; anything else gets a DatePickerInputView formatted by input.pattern.
        val view: FieldView<ParameterView<Date>, Date, String> = when (input.stereotype ?: "") {
            "cardExpiryDate" -> {
                val inputView = ExpDateInputView(context, presenter)
                inputView.withLabel(input.label)
                inputView
            }
            else -> {
                val inputView = DatePickerInputView(context, presenter, input.pattern)
                inputView.withLabel(input.label)
                inputView
            }
        }
        return view
    }

    companion object {
        @JvmField
        var kind = "simple"
    }
}
