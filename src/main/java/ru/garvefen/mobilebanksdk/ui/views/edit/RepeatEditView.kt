/*
 * Takes the same text twice in two EditTexts. Typing in either field clears the presenter's error.
 * validate compares the two texts and sets a mismatch error when they differ. The value is read
 * from the first field only, and setting it writes both fields so that they match. Subclasses
 * provide the layout through inflateViews, which must assign both fields.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.widget.EditText
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.StringIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem

/**
 * View for inputting text twice; it is valid only when both inputs match.
 */
internal open class RepeatEditView(
        context: Context,
        presenter: ParameterPresenter<ValidatedEditView, String, String>
) : FieldView<ValidatedEditView, String, String>(context, presenter), ValidatedEditView {

    /**
     * Holds the value that is reported; editValueRepeat is used only for the match check.
     */
    lateinit var editValue: EditText
    lateinit var editValueRepeat: EditText

    /**
     * Both lateinit fields must be set by inflateViews before the watchers are attached below.
     */
    init {
        inflateViews()
        editValue.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.clearError()
            }
        })
        editValueRepeat.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.clearError()
            }
        })
    }

    /**
     * Only editValue receives the validator's configuration; editValueRepeat stays as inflated.
     */
    override fun applyValidator(validator: InputValidator) {
        validator.configure(editValue)
    }

    open fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_repeat_edit, this)
        editValue = findViewById(ViewIds.edit_value)
        editValueRepeat = findViewById(ViewIds.edit_value_repeat)
    }

    override fun validate(): Boolean {
        // An exact string compare, so case and spaces count: "abc" and "abc " do not match. Two
        // empty fields do match.
        val result = editValue.text.toString() == editValueRepeat.text.toString()
        if (!result) {
            // A successful check does not clear the error here; the text watchers above do that on
            // the next edit.
            setValidationError(this@RepeatEditView.resources.getString(StringIds.values_do_not_match))
        }
        return result
    }

    // The entered value is not shown among the human-readable values
    override fun getHumanValues(): MutableList<ParameterItem.HumanValue> = mutableListOf()

    /**
     * The getter reads only the first field and returns "" when it is empty.
     */
    override var value: String?
        get() = editValue.text.toString()
        set(value) {
            // Writing both fields keeps them equal, so a value set in code passes validate.
            editValue.setText(value)
            editValueRepeat.setText(value)
        }
}
