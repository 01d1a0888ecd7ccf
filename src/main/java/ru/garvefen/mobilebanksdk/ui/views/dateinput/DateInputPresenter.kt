/*
 * Connects a DateTimeField to a ParameterView<Date>. Text in the field's pattern is parsed into
 * the view's Date, and the view's Date is formatted back into the same pattern under the field id.
 * The parse runs when preset values are applied, and the format runs when values are collected.
 * Both directions share one US-locale formatter, so the text form does not depend on device
 * language.
 */
package ru.garvefen.mobilebanksdk.ui.views.dateinput

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import ru.garvefen.mobilebanksdk.form.field.DateTimeField
import ru.garvefen.mobilebanksdk.ui.views.field.BaseParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView as Validatable
import ru.garvefen.mobilebanksdk.utils.StringUtils

class DateInputPresenter(private val input: DateTimeField
) : BaseParameterPresenter<ParameterView<Date>, Date, String, Validator<Date>>(input.id, input.errorMessage) {
    private val presenterTag = "DateInputPresenter"
    /**
     * One instance serves both parse and format. SimpleDateFormat is lenient by default, so an
     * out-of-range day rolls over instead of failing.
     */
    private val inputFormat: DateFormat = SimpleDateFormat(input.pattern, Locale.US)
    private val validators = ArrayList<Validator<Date>>(3)

    override fun getValidators(): MutableList<Validator<Date>> {
        return validators
    }

    /**
     * Returns this so several validators can be chained onto one presenter.
     */
    override fun addValidator(v: Validator<Date>): Validatable<Validator<Date>> {
        getValidators().add(v)
        return this
    }

    override fun applyPresetValues(presetValues: Map<String, String>) {
        // A missing key returns early and leaves the current view value untouched.
        val presetValue = presetValues[input.id] ?: return
        parseAndSetValue(presetValue)
    }

    /**
     * An empty or unparseable string changes nothing. The value parses from the start of the
     * string, and trailing text is ignored.
     */
    fun parseAndSetValue(value: String): DateInputPresenter {
        if (StringUtils.isNotEmpty(value)) {
            try {
                parameterView.value = inputFormat.parse(value)
            } catch (e: ParseException) {
            }
        }

        return this
    }

    override fun getValues(): Map<String, String> {
        val value = parameterView.value

        // No date yields an empty map, so the field adds no entry to the collected values.
        if (value == null) {
            return mutableMapOf()
        }
        return mutableMapOf(Pair(identifier, inputFormat.format(value)))
    }
}
