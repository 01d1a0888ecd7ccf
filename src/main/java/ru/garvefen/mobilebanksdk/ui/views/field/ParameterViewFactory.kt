/*
 * Creates the Android views for each field kind. Each view is built from the field description and
 * bound to a presenter whose view type and value type match and whose id is a String.
 * InputFieldFactory calls one method per field type and attaches the returned view. Masked fields
 * get a ValidatedEditView, and the others return a ParameterView of Date, Any or Boolean.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.content.Context
import java.util.Date
import ru.garvefen.mobilebanksdk.form.field.BooleanField
import ru.garvefen.mobilebanksdk.form.field.DateTimeField
import ru.garvefen.mobilebanksdk.form.field.SelectField
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.ui.views.edit.ValidatedEditView

interface ParameterViewFactory {

    fun createMaskedView(
            context: Context, field: StringField,
            presenter: ParameterPresenter<in ParameterView<String>, String, String>): ValidatedEditView

    fun createDateView(
            context: Context, field: DateTimeField,
            presenter: ParameterPresenter<in ParameterView<Date>, Date, String>): ParameterView<Date>

    fun createOptionView(
            context: Context, field: SelectField,
            presenter: ParameterPresenter<in ParameterView<Any>, Any, String>): ParameterView<Any>

    /**
     * Takes a BooleanField. InputFieldFactory.createBooleanField calls it for boolean parameters.
     */
    fun createBooleanView(
            context: Context, field: BooleanField,
            presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>): ParameterView<Boolean>
}
