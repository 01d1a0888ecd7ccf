/*
 * Lets the user choose a month and year, kept as a Date set to the first day of that month.
 * initView parses the stored value with the parameter's pattern and shows either the placeholder
 * or the formatted date. Tapping either view opens a picker, and its callback passes the choice
 * through applyYearMonth to setValue. selectedDate is the state that hasValue and both getters
 * read. The submitted value uses the parameter's pattern or "MMyyyy", while the displayed value
 * always uses "MM/yyyy".
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.MonthYearPickerFragment;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Параметр для выбора месяца и года.
 */
public class MonthYearParameterView extends ParameterView {
    private final String parameterType = "MonthYearParameter";
    /**
     * This pattern gives a two-digit month, a slash and a four-digit year, and it is used both on
     * screen and in getUserRepresentationValue.
     */
    private final String displayPattern = "MM/yyyy";
    private final String defaultPattern = "MMyyyy";

    private CustomTextView placeholderView;
    private CustomTextView dateView;
    private Date selectedDate;


    public MonthYearParameterView(Context context, Parameter p, boolean isEditable) {
        super(context, p, null, null, isEditable);
    }

    /**
     * This returns the month from Calendar, which is zero-based (January is 0), or -1 when no date
     * is given.
     */
    private int getMonthIndex(Date date) {
        if (date == null)
            return -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }

    private int getYear(Date date) {
        if (date == null)
            return -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private void onPlaceholderClicked(View view) {
        showPickerDialog();
    }
    private void onDateClicked(View view) {
        showPickerDialog();
    }

    private void showPickerDialog() {
        // The picker needs an Activity's fragment manager, so with any other context a tap does
        // nothing.
        if (!(getContext() instanceof Activity)) return;

        int thisYear = getYear(new Date());
        // The year range is centred on the current year with 50 years on each side, 101 years in
        // all.
        MonthYearPickerFragment pickerFragment = MonthYearPickerFragment.newInstanceWithYears(thisYear - 50, thisYear + 50);
        if (selectedDate != null) {
            pickerFragment.setYearMonth(getMonthIndex(selectedDate), getYear(selectedDate));
        }
        pickerFragment.setOnMonthYearSetListener((year, month) -> applyYearMonth(year, month));
        pickerFragment.show(((Activity) getContext()).getFragmentManager(), null);
    }

    private void applyYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // The callback month is treated as one-based, so month 1 becomes Calendar's January (0).
        // The day is fixed to 1, and the time of day stays as it was when the Calendar was
        // created.
        c.set(year, month - 1, 1); // по умолчанию 1 день
        setValue(c.getTime()); // set & apply
    }

    /**
     * A null date shows the placeholder and hides the date view, leaving its old text unchanged
     * but not visible.
     */
    private void setValue(Date date) {
        selectedDate = date; // set
        if (selectedDate != null) {
            SimpleDateFormat format = new SimpleDateFormat(displayPattern, Locale.getDefault());
            dateView.setVisibility(VISIBLE);
            placeholderView.setVisibility(GONE);
            dateView.setText(format.format(selectedDate)); // apply
        } else {
            placeholderView.setVisibility(VISIBLE);
            dateView.setVisibility(GONE);
        }
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds2.monthYearParameterView, this);
        placeholderView = (CustomTextView) findViewById(ViewIds.monthYearPlaceholderView);
        dateView = (CustomTextView) findViewById(ViewIds.monthYearDateView);

        // When parsing yields null, setValue shows the placeholder instead of a date.
        setValue(DateUtils2.parseDate(getParameter().getValue(), getParameter().getPattern()));

        placeholderView.setOnClickListener(v -> onPlaceholderClicked(v));
        dateView.setOnClickListener(v -> onDateClicked(v));
    }

    @Override
    protected void restoreValue() {
        // selectedDate is reset to the stored value before the base restore runs, so hasValue and
        // the getters match the parameter again.
        selectedDate = DateUtils2.parseDate(getParameter().getValue(), getParameter().getPattern());
        super.restoreValue();
    }

    /**
     * Проверка того, что выбрана дата.
     */
    @Override
    public boolean hasValue() {
        return selectedDate != null;
    }

    /**
     * Преобразование выбранных в виджетах параметров в значение параметра для отправки.
     * Используется шаблон параметра, а если он не задан - формат "MMyyyy".
     */
    @Override
    public String getEditedValue() {
        // With no chosen date, null is returned and no pattern is applied.
        if (!hasValue()) {return null;}
        SimpleDateFormat sdf = new SimpleDateFormat((!TextUtils.isEmpty(getParameter().getPattern()))? getParameter().getPattern() : defaultPattern, Locale.getDefault());
        return sdf.format(selectedDate);
    }

    /**
     * Преобразование выбранных в виджетах параметров в значение удобное для чтения человеком.
     */
    @Override
    public String getUserRepresentationValue() {
        // This ignores the parameter's own pattern and always formats as two-digit month slash
        // four-digit year.
        if (selectedDate == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(displayPattern, Locale.getDefault());
        return sdf.format(selectedDate);
    }


}
