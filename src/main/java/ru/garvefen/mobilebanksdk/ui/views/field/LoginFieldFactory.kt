/*
 * Builds the input views for the login form, with one method per field type. Each method picks the
 * concrete view by the field's stereotype and applies the label, plus the placeholder and icon for
 * text fields. A null stereotype is compared as an empty string, so it always takes the else
 * branch. Each method returns its view typed only as ParameterView or ValidatedEditView. Compared
 * with SimpleFieldFactory, the views here are the compact checkbox, icon edits and the icon
 * expiry-date input.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.content.Context
import java.util.Date
import ru.garvefen.mobilebanksdk.DrawableIds
import ru.garvefen.mobilebanksdk.form.field.BooleanField
import ru.garvefen.mobilebanksdk.form.field.DateTimeField
import ru.garvefen.mobilebanksdk.form.field.SelectField
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.ui.views.dateinput.DateOnlyInputView
import ru.garvefen.mobilebanksdk.ui.views.dateinput.IconExpDateInputView
import ru.garvefen.mobilebanksdk.ui.views.dropdown.DropdownView
import ru.garvefen.mobilebanksdk.ui.views.edit.ConfirmedEditView
import ru.garvefen.mobilebanksdk.ui.views.edit.IconEditView
import ru.garvefen.mobilebanksdk.ui.views.edit.ValidatedEditView
import ru.garvefen.mobilebanksdk.ui.views.field.checkbox.CompactCheckBoxField

class LoginFieldFactory : ParameterViewFactory {
	override fun createBooleanView(context: Context,
								  input: BooleanField,
								  presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>)
			: ParameterView<Boolean> {
		// CompactCheckBoxField inherits the withLabel override from CheckBoxField, so the label
		// becomes the checkbox text rather than a separate title.
		return CompactCheckBoxField(context, presenter)
			.withLabel(input.label)
	}

	override fun createMaskedView(context: Context,
								  input: StringField,
								  presenter: ParameterPresenter<in ParameterView<String>, String, String>)
			: ValidatedEditView {
		val view: ValidatedEditView
		// Stereotype "newPassword" gets a confirmed edit with only a label, and no hint or icon.
		// Any other value, e.g. "phone", gets a hint, a label and the icon from resolveIconId.
		when ((input.stereotype ?: "")) {
			"newPassword" -> {
				view = ConfirmedEditView(context, presenter)
					.apply { withLabel(input.label) }
			}
			else -> {
                view = IconEditView(context, presenter)
                    .apply {
                        setHint(input.placeholder)
                        withLabel(input.label)
                        setIconResource(resolveIconId(input.stereotype ?: ""))
                    }
            }
		}
		return view
	}

	override fun createOptionView(context: Context,
								  input: SelectField,
								  presenter: ParameterPresenter<in ParameterView<Any>, Any, String>)
			: ParameterView<Any> {
		// A null selection list becomes an empty list, so the dropdown is built with no options.
		return DropdownView(context, presenter, input.selectionList ?: emptyList(), input.placeholder)
			.withLabel(input.label)
	}

	override fun createDateView(context: Context,
								input: DateTimeField,
								presenter: ParameterPresenter<in ParameterView<Date>, Date, String>)
			: ParameterView<Date> {
		// Only "cardExpiryDate" gets the icon expiry-date input; every other stereotype, including
		// none, uses a date-only input formatted by the field's pattern.
		val view: FieldView<ParameterView<Date>, Date, String> = when ((input.stereotype ?: "")) {
            "cardExpiryDate" -> {
                val inputView = IconExpDateInputView(context, presenter)
                inputView.withLabel(input.label)
                inputView
            }
            else -> {
                val inputView = DateOnlyInputView(context, presenter, input.pattern)
                inputView.withLabel(input.label)
                inputView
            }
        }
		return view
	}

    // Icon shown next to the edit field for the given stereotype, if any
    private fun resolveIconId(stereotype: String): Int? {
        // Any other stereotype, e.g. "email" or a null stereotype passed in as "", yields null, so
        // that field's edit gets no icon id.
        return when (stereotype) {
            "phone" -> {
                DrawableIds.phoneIcon
            }
            "cardNumber" -> {
                DrawableIds.cardNumberIcon
            }
            "deviceName" -> {
                DrawableIds.deviceNameIcon
            }
            else -> {
                null
            }
        }
    }

    internal companion object{
		@JvmField
		var kind = "login"
	}
}
