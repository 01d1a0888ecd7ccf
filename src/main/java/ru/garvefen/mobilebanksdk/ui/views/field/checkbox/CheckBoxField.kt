/*
 * Checkbox input for a boolean parameter. It inflates its layout in the constructor, keeps the box
 * in check, and wires a listener that clears the presenter's error on every toggle. The label
 * appears as the checkbox text, and value reads and writes the checked state directly.
 */
package ru.garvefen.mobilebanksdk.ui.views.field.checkbox

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView

open class CheckBoxField(
        context: Context,
        presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>
) : FieldView<ParameterView<Boolean>, Boolean, String>(context, presenter) {

    /**
     * Reports the checkbox text as the label and "true" or "false" as the value, tagged with the
     * presenter's id.
     */
    override fun getHumanValues(): List<ParameterItem.HumanValue> =
            listOf(
                ParameterItem.HumanValue(
                    check.text.toString(),
                    check.isChecked.toString(), presenter.getId(), TextParameterView::class.java
                )
        )

    override var value: Boolean?
        get() = check.isChecked
        set(value) {
            // Null unchecks the box, so the getter never returns null.
            check.isChecked = value ?: false
        }

    /**
     * Puts the label on the checkbox itself and skips the base title views, so title stays null.
     */
    override fun withLabel(label: String?): FieldView<ParameterView<Boolean>, Boolean, String> {
        check.text = label
        return this
    }

    lateinit var check: CheckBox

    open fun inflateContent() {
        LayoutInflater.from(context).inflate(LayoutIds2.checkBoxField, this)
        check = findViewById(ViewIds.check)
    }

    /**
     * inflateContent must run first because check is lateinit. Overrides run here before subclass
     * property initializers, so they must set check without relying on subclass fields.
     */
    init {
        inflateContent()
        check.setOnCheckedChangeListener(CheckBoxListener(presenter))
    }

    // Clears the presenter's error whenever the box is toggled
    class CheckBoxListener constructor(private val presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            presenter.clearError()
        }
    }
}
