/*
 * Expiry input with an icon beside the field. It reuses all of ExpDateInputView's filtering,
 * validation and value handling, and only swaps the layout and shows the icon.
 */
package ru.garvefen.mobilebanksdk.ui.views.dateinput

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import java.util.Date
import ru.garvefen.mobilebanksdk.DrawableIds
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView

class IconExpDateInputView(context: Context,
                           presenter: ParameterPresenter<in ParameterView<Date>, Date, String>)
    : ExpDateInputView(context, presenter) {
    lateinit var icon: ImageView

    init {
        // The icon was assigned by the overridden inflateLayout during the base constructor. A
        // lateinit property has no initializer, so that assignment survives, and it is set by the
        // time this block runs.
        icon.setImageResource(DrawableIds.ic_exp_date)
        icon.visibility = View.VISIBLE
    }

    /**
     * Must assign editValue as well, because the base constructor configures editValue right after
     * calling this.
     */
    override fun inflateLayout() {
        LayoutInflater.from(context).inflate(LayoutIds2.view_icon_exp_date_input, this)

        editValue = findViewById(ViewIds.edit_value) as EditText
        icon = findViewById(ViewIds.icon) as ImageView
    }
}
