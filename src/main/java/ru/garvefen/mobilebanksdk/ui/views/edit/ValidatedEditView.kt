/*
 * Parameter view over String text that can also take InputValidator settings. Presenters use it to
 * forward validators to the underlying input.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputValidator

interface ValidatedEditView : ParameterView<String> {
    fun applyValidator(validator: InputValidator)
}
