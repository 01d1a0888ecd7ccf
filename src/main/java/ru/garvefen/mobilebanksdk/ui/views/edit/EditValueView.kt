/*
 * Single text input field. It inflates a layout holding an EditText and clears the presenter's
 * error after every text change. Validators are handed straight to that EditText, and the field's
 * value is the EditText's text. Subclasses swap the layout through inflateViews, which runs from
 * the init block before the watcher is attached.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.widget.EditText
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView

/**
 * View for inputting text.
 */
internal open class EditValueView(
        context: Context,
        presenter: ParameterPresenter<ValidatedEditView, String, String>
) : FieldView<ValidatedEditView, String, String>(context, presenter), ValidatedEditView {

    lateinit var editValue: EditText

    /**
     * inflateViews has to assign editValue before the watcher is attached on the next line.
     */
    init {
        inflateViews()
        editValue.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.clearError()
            }
        })

    }

    override fun applyValidator(validator: InputValidator) {
        // The validator applies its settings directly to the EditText, so calling this again with
        // another validator adds to the same widget.
        validator.configure(editValue)
    }

    open fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_edit_value, this)
        editValue = findViewById(ViewIds.edit_value)
    }

    override fun getHumanValues(): MutableList<ParameterItem.HumanValue> {
        // Shows the title with the entered text, which is "" for an empty field.
        return mutableListOf(ParameterItem.HumanValue(title, value, presenter.getId(), TextParameterView::class.java))
    }

    /**
     * The getter goes through toString on the EditText's text, so it returns "" rather than null
     * for an empty field.
     */
    override var value: String?
        get() = editValue.text.toString()
        set(value) {
            editValue.setText(value)
        }

    /**
     * Returns this so the call can be chained when the view is built.
     */
    fun setHint(hintText: String?): EditValueView {
        editValue.hint = hintText
        return this
    }
}
