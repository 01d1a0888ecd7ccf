/*
 * Date picker variant that only swaps the inflated layout. All picking and formatting behaviour
 * comes from DatePickerInputView.
 */
package ru.garvefen.mobilebanksdk.ui.views.dateinput

import android.content.Context
import android.view.LayoutInflater
import java.util.Date
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView

// Picker input inflated from its own layout
class DateOnlyInputView(context: Context,
            presenter: ParameterPresenter<in ParameterView<Date>, Date, String>,
            format: String
) : DatePickerInputView(context, presenter, format) {

    /**
     * Runs from the base constructor before the click listeners are attached, so it must assign
     * both viewValueCap and textValue.
     */
    override fun inflateLayout() {
        LayoutInflater.from(context)
            .inflate(LayoutIds2.view_date_only_input, this)

        viewValueCap = findViewById(ViewIds.view_value_cap) as CustomTextView
        textValue = findViewById(ViewIds.text_value) as CustomTextView
    }
}
