/*
 * Shows a DATE parameter as a clickable text that opens a date picker, and keeps the chosen day in
 * selectedDate. The constructor parses the stored value so hasValue and getEditedValue can answer
 * before the content exists. initView, run on first attach, parses it again and shows either the
 * placeholder or the formatted date. A pick in the dialog stores the date, updates the text and
 * tells the listener. restoreValue re-parses the stored value before the base class rebuilds the
 * content.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.DatePickerFragment;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Date field of a DATE parameter, picked in a date dialog. The value is read and sent with the
 * parameter's pattern, or the server form when it has none; the user sees "dd/MM/yyyy".
 */
public class DateParameterView extends ParameterView {
    private final String displayPattern = "dd/MM/yyyy";

    private CustomTextView placeholderView;
    private CustomTextView dateView;
    private Date selectedDate;

    public DateParameterView(Context context, Parameter p, boolean isEditable) {
        super(context, p, null, null, isEditable);
        selectedDate = DateUtils2.parseDate(p.getValue(), p.getPattern());
    }

    private void showPickerDialog() {
        // The dialog needs an Activity's fragment manager; from any other context a click does
        // nothing.
        if (!(getContext() instanceof Activity)) return;

        DatePickerFragment picker = DatePickerFragment.newInstance(null, null);
        picker.setDate(selectedDate);
        picker.setOnDateSetListener((view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            // clear() zeroes every field first, so the result holds only the picked day with time
            // 00:00:00.000 rather than the current time of day.
            c.clear();
            c.set(year, month, dayOfMonth);
            // The value is set before notifyValueChanged, so a listener that reads getEditedValue
            // sees the new date.
            setValue(c.getTime());
            notifyValueChanged();
        });
        picker.show(((Activity) getContext()).getFragmentManager(), null);
    }

    private void setValue(Date date) {
        // A null date shows the placeholder instead of the date text.
        selectedDate = date;
        if (selectedDate != null) {
            dateView.setVisibility(VISIBLE);
            placeholderView.setVisibility(GONE);
            dateView.setText(getUserRepresentationValue());
        } else {
            placeholderView.setVisibility(VISIBLE);
            dateView.setVisibility(GONE);
        }
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.dateParameterView, this);
        placeholderView = (CustomTextView) findViewById(ViewIds.emptyText);
        dateView = (CustomTextView) findViewById(ViewIds.valueText);

        placeholderView.setText(getParameter().getName());
        setValue(DateUtils2.parseDate(getParameter().getValue(), getParameter().getPattern()));

        placeholderView.setOnClickListener(v -> showPickerDialog());
        dateView.setOnClickListener(v -> showPickerDialog());
    }

    @Override
    protected void restoreValue() {
        // The base class rebuilds the content only once it has been built, so before the first
        // attach this line alone drops the picked date.
        selectedDate = DateUtils2.parseDate(getParameter().getValue(), getParameter().getPattern());
        super.restoreValue();
    }

    @Override
    public boolean hasValue() {
        return selectedDate != null;
    }

    @Override
    public String getEditedValue() {
        if (!hasValue()) {
            return null;
        }
        // A null or empty pattern falls back to DateUtils2.SERVER_PATTERN. Locale.US keeps digits
        // and month names the same whatever the device language, so the sent text does not vary
        // between devices.
        String pattern = TextUtils.isEmpty(getParameter().getPattern()) ? DateUtils2.SERVER_PATTERN : getParameter().getPattern();
        return new SimpleDateFormat(pattern, Locale.US).format(selectedDate);
    }

    @Override
    public String getUserRepresentationValue() {
        if (selectedDate == null) return null;
        // The default locale affects only what the user reads; dd/MM/yyyy gives a two-digit day
        // and month and a four-digit year.
        return new SimpleDateFormat(displayPattern, Locale.getDefault()).format(selectedDate);
    }
}
