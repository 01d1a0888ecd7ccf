/*
 * Shows a date, or a date plus time, chosen through dialogs. A tap on either the placeholder or
 * the value text opens a date picker. In date-time mode, onDateSet then opens a time dialog, and
 * onTimeSet completes the value. The calendar holds the day between those two callbacks.
 * pickerDialog stops a second time dialog from stacking. Display text uses the device locale,
 * while the pattern argument only decides which mode is used.
 */
package ru.garvefen.mobilebanksdk.ui.views.dateinput

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.dialog2.DatePickerFragment
import ru.garvefen.mobilebanksdk.dialog2.TimeDialog
import ru.garvefen.mobilebanksdk.support.DateUtils2
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView

/**
 * Default box for date entering with Date and Date Time calendars
 */
open class DatePickerInputView(context: Context,
                               presenter: ParameterPresenter<in ParameterView<Date>, Date, String>,
                               pattern: String // pattern of expected field value
) : FieldView<ParameterView<Date>, Date, String>(context, presenter), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    lateinit var viewValueCap: CustomTextView
    lateinit var textValue: CustomTextView
    /**
     * Non-null while a time dialog is open. It is cleared by onTimeSet and by a new date pick.
     */
    private var pickerDialog: TimeDialog? = null
    /**
     * Carries the picked day from onDateSet to onTimeSet. It stays null until the first date is
     * chosen.
     */
    private var calendar: Calendar? = null
    private var selectedDate: Date? = null

    private val useDateTime: Boolean
    private val formatter: DateFormat

    init {
        // Must come before the listeners below, because the lateinit views are assigned here.
        inflateLayout()

        viewValueCap.setOnClickListener { showDatePickerDialog() }
        textValue.setOnClickListener { showDatePickerDialog() }

        useDateTime = DateUtils2.isDateTimePattern(pattern)
        // MEDIUM date with SHORT time, or MEDIUM date alone. This formatter affects only what the
        // user sees and getHumanValues, not the submitted text.
        formatter = if (useDateTime) {
            SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
        } else {
            SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        }
    }

    private fun showDatePickerDialog() {
        val context = context

        // The dialogs need the Activity's fragmentManager. Any other context makes taps do
        // nothing.
        if (context !is Activity) {
            return
        }

        // A new date pick starts over, so a time dialog dismissed without a time no longer blocks.
        pickerDialog = null

        val picker = DatePickerFragment()
        picker.setOnDateSetListener(this)
        picker.setDate(selectedDate)
        picker.show(context.fragmentManager, null)
    }

    private fun showDateTimePickers() {
        val context = context

        if (context !is Activity) {
            return
        }

        // Prevents stacking a second time dialog. The reference is cleared in onTimeSet and when the
        // date picker opens again.
        if (pickerDialog != null) {
            // already opened
            return
        }

        pickerDialog = TimeDialog()
        pickerDialog!!.setListener(this)
        pickerDialog!!.setDate(selectedDate)
        pickerDialog!!.show(context.fragmentManager, null)
    }

    open fun inflateLayout() {
        LayoutInflater.from(context).inflate(LayoutIds2.view_date_picker_input, this)
        viewValueCap = findViewById(ViewIds.view_value_cap) as CustomTextView
        textValue = findViewById(ViewIds.text_value) as CustomTextView
    }

    /**
     * Returns an empty list until a date is chosen. Otherwise it returns one item formatted with
     * the display formatter.
     */
    override fun getHumanValues(): List<ParameterItem.HumanValue> {
        val value = selectedDate ?: return emptyList()
        val str = formatter.format(value)
        return listOf(ParameterItem.HumanValue(title, str, presenter.getId(), TextParameterView::class.java))
    }

    /**
     * The getter returns the stored date as is.
     */
    override var value: Date?
    get() {
        return selectedDate
    }

    set(value) {
        selectedDate = value

        // Null shows the placeholder and hides the text. A date does the reverse and shows the
        // formatted value.
        if (value != null) {
            textValue.visibility = View.VISIBLE
            viewValueCap.visibility = View.GONE
            val strValue = formatter.format(value)
            textValue.text = strValue
        } else {
            viewValueCap.visibility = View.VISIBLE
            textValue.visibility = View.GONE
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Starts from the current moment, so hour, minute and second come from the time of the
        // pick. In date-time mode, onTimeSet replaces them afterwards.
        calendar = Calendar.getInstance()
        // DatePicker and Calendar both count months from 0, so month passes straight through.
        calendar!!.set(year, month, dayOfMonth)

        if (useDateTime) {
            showDateTimePickers()
        } else {
            value = calendar!!.time
            presenter.clearError()
        }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Cleared first so a later date pick can open a new time dialog.
        pickerDialog = null
        // If no date was picked, calendar is null and the time is ignored.
        calendar?.let {
            it.set(Calendar.HOUR_OF_DAY, hourOfDay)
            it.set(Calendar.MINUTE, minute)
            // Seconds and milliseconds are zeroed so the value lands exactly on the chosen minute.
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            value = it.time

            presenter.clearError()
        }
    }
}
