/*
 * Form field for picking a date, plus a time when the step's pattern contains time parts. Taps on
 * the placeholder or on the value open a date picker fragment. Its onDateSet callback either
 * stores the date right away or keeps it in a shared Calendar and opens a time dialog, whose
 * onTimeSet completes the value. The selection is displayed in a localized long format but
 * returned by getValue in the step's pattern. The static helpers parseDate and formatFor are also
 * used by the month-year and read-only date fields.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.DatePickerFragment;
import ru.garvefen.mobilebanksdk.dialog2.TimeDialog;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.support.DateUtils2;

public class DateTimeField extends BaseStepView implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private CustomTextView valueView;
    private View emptyView;
    private Date selectedDate;
    private boolean showTime;
    private Calendar calendar;
    private TimeDialog timePicker;
    private FragmentManager fragmentManager;
    private ru.garvefen.mobilebanksdk.form.field2.DateTimeField stepField;

    public DateTimeField(Context context, FragmentManager fragmentManager, ru.garvefen.mobilebanksdk.form.field2.DateTimeField step) {
        super(context, step);

        this.fragmentManager = fragmentManager;
        this.stepField = step;

        setContentLayout(LayoutIds2.dateFieldContent);
        emptyView = view.findViewById(ViewIds.emptyValue);
        valueView = (CustomTextView) view.findViewById(ViewIds.fieldValue);
        // Decided once from the pattern; it controls whether onDateSet goes on to the time dialog.
        showTime = DateUtils2.hasTime(step.pattern);
        setDate(parseDate(step.defaultValue, step.pattern));

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDatePicker();
            }
        });

        valueView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    /**
     * Builds the display format only: a long date, plus a medium time when the pattern has time
     * parts, both in the device locale. The step's own pattern is applied in getValue instead.
     */
    public static DateFormat formatFor(String pattern) {
        if (DateUtils2.hasTime(pattern)) {
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault());
        } else {
            return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        }
    }

    private void showDatePicker() {
        if (fragmentManager == null) return;

        DatePickerFragment picker = new DatePickerFragment();
        picker.setOnDateSetListener(this);
        // Passes the current selection, which may be null, as the picker's starting date.
        picker.setDate(selectedDate);
        picker.show(fragmentManager, null);
    }

    private void showTimePicker() {
        if (fragmentManager == null) return;

        // Stops a second time dialog from opening while one is still shown.
        if (timePicker != null && timePicker.isAdded()) return;

        timePicker = new TimeDialog();
        timePicker.setListener(this);
        timePicker.setDate(selectedDate);
        timePicker.show(fragmentManager, null);
    }

    /**
     * Tries the step's pattern first, then falls back to the layout Date.toString() produces.
     * Empty input, or a failure with both patterns, returns null instead of throwing.
     */
    static Date parseDate(String defaultValue, String patternHint) {
        Date date = null;
        if (!TextUtils.isEmpty(defaultValue)) {
            if(!TextUtils.isEmpty(patternHint)) {
                try {
                    // A parse error is caught so that the fallback pattern can still be tried.
                    SimpleDateFormat format = new SimpleDateFormat(patternHint, Locale.getDefault());
                    date = format.parse(defaultValue);
                } catch (ParseException e) {
                    String s = "Не удалось распарсить значение в дату используя шаблон: " + patternHint;
                }
            }
            if (date == null) {
                // try defaultPattern
                try {
                    SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.getDefault());
                    date = format.parse(defaultValue);
                } catch (ParseException e) {
                }
            }
        }
        return date;
    }

    private void setDate(Date newValue) {
        selectedDate = newValue;

        if (newValue != null) {
            valueView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            DateFormat format = formatFor(stepField.pattern);
            String dateString = format.format(selectedDate);
            valueView.setText(dateString);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
    }

    @Override public Object getValue() {
        if (selectedDate == null)
            return null;
        // Uses the same fallback pattern as parseDate, so with no step pattern a value written
        // here can be parsed back there.
        String pattern = !TextUtils.isEmpty(stepField.pattern) ? stepField.pattern : "EEE MMM dd HH:mm:ss zzz yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(selectedDate);
    }

    @Override public View getView() {
        return view;
    }

    @Override public boolean isEmpty() {
        return selectedDate == null;
    }

    @Override public boolean isValid() {
        return !stepField.required || selectedDate != null;
    }

    @Override public void onDateSet(DatePicker view, int year, int month, int day) {
        // A new Calendar starts at the current moment, so the time of day and the seconds stay
        // from when the date was picked. The month arrives 0-based, as Android's date picker
        // delivers it.
        calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        if (showTime) {
            // Until onTimeSet runs, the date lives only in the calendar field; onTimeSet relies on
            // this method having created that calendar first.
            showTimePicker();
        } else {
            setDate(calendar.getTime());
            if(listener != null){
                listener.onValueChanged(DateTimeField.this);
            }
        }
    }

    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Clearing the reference lets a later date pick open a new time dialog.
        timePicker = null;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setDate(calendar.getTime());
        if(listener != null){
            listener.onValueChanged(DateTimeField.this);
        }
    }
}
