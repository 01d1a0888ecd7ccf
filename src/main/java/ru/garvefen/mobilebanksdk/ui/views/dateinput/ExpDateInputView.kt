/*
 * Card expiry field typed as text in EXPIRY_PATTERN. The EditText is limited to the pattern's
 * length and to digits and '/', and MonthInputWatcher is attached. Any edit clears the presenter's
 * error. validate checks only that non-empty text has the full length. The Date value is parsed
 * from the text on read and formatted into the text on write.
 */
package ru.garvefen.mobilebanksdk.ui.views.dateinput

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.widget.EditText
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.StringIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.support.DateUtils2
import ru.garvefen.mobilebanksdk.ui.input.MonthInputWatcher
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView

open class ExpDateInputView(context: Context,
                            presenter: ParameterPresenter<in ParameterView<Date>, Date, String>
) : FieldView<ParameterView<Date>, Date, String>(context, presenter) {
    private val viewTag = "ExpDateInput"
    /**
     * Both fields read EXPIRY_PATTERN at construction. A later change to it affects only views
     * created afterwards.
     */
    private val formatter = SimpleDateFormat(EXPIRY_PATTERN, Locale.US)
    /**
     * With "MM/yy", maxLength is 5, for example "07/29".
     */
    private val maxLength = EXPIRY_PATTERN.length
    lateinit var editValue: EditText

    init {
        inflateLayout()

        editValue.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        editValue.inputType = InputType.TYPE_CLASS_NUMBER
        // Set after inputType, so the accepted characters are digits and '/'.
        editValue.keyListener = DigitsKeyListener.getInstance("0123456789/")
        editValue.addTextChangedListener(MonthInputWatcher())
        editValue.addTextChangedListener(PresenterWatcher(presenter))
        editValue.setHint(StringIds.exp_date_hint)
    }

    override fun validate(): Boolean {
        val value = editValue.text.toString()

        // An empty field passes. Whether it may be empty is left to other checks.
        if (value.isEmpty()) {
            return true
        }

        // Only the length is checked here. For example, "07/2" has 4 characters, which is not 5,
        // so the error message is filled with 5.
        if (value.length != maxLength) {
            val str = context.getString(StringIds.error_field_length)
            val error = String.format(str, maxLength)
            setValidationError(error)
            return false
        }

        return true
    }

    open fun inflateLayout() {
        LayoutInflater.from(context).inflate(LayoutIds2.view_exp_date_input, this)

        editValue = findViewById(ViewIds.edit_value) as EditText
    }

    /**
     * Always returns one item, holding the raw text even when that text is empty or partial.
     */
    override fun getHumanValues(): List<ParameterItem.HumanValue> {
        val value = editValue.text.toString()
        val id = presenter.getId()
        return listOf(ParameterItem.HumanValue(title, value, id, TextParameterView::class.java))
    }

    override var value: Date?
    get() {
        // Parsing is delegated to DateUtils2 on every read. No Date is cached.
        return DateUtils2.parseExpDate(editValue.text.toString())
    }

    set(value) {
        // Null keeps the text already typed.
        if (value == null) {
            return
        }
        try {
            // MM pads single-digit months, so month 7 becomes "07".
            val strValue = formatter.format(value)
            editValue.setText(strValue)
        } catch (e: ParseException) {
            val message = "Cannot parse date $value to format " + formatter.toPattern()
        }
    }

    /**
     * Clears the error after every change, so a stale validation message disappears as soon as the
     * user edits.
     */
    private class PresenterWatcher(
            private val presenter: ParameterPresenter<in ParameterView<Date>, Date, String>)
    : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            presenter.clearError()
        }
    }

    companion object {
        var EXPIRY_PATTERN = "MM/yy"
    }
}
