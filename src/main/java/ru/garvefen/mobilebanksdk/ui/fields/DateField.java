/*
 * Form field for picking only a month and year, shown with the expiry pattern. Tapping either the
 * empty placeholder or the shown value opens a month-year picker fragment. The picker's callback
 * stores the first day of the chosen month and refreshes the display. The display always uses the
 * expiry pattern in the US locale, while getValue uses the step's own pattern when one is set. The
 * selected date is the only state behind getValue, isEmpty and isValid.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.MonthYearPickerFragment;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class DateField extends BaseStepView implements MonthYearPickerFragment.OnMonthYearSetListener {

    private CustomTextView valueView;
    private CustomTextView emptyView;
    private Date selectedDate;
    private FragmentManager fragmentManager;
    private ru.garvefen.mobilebanksdk.form.field2.DateTimeField stepField;

    public DateField(Context context, FragmentManager fragmentManager, ru.garvefen.mobilebanksdk.form.field2.DateTimeField step) {
        super(context, step);

        this.fragmentManager = fragmentManager;
        this.stepField = step;

        setContentLayout(LayoutIds2.dateFieldContent);
        emptyView = (CustomTextView) view.findViewById(ViewIds.emptyValue);
        valueView = (CustomTextView) view.findViewById(ViewIds.fieldValue);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker();
            }
        });

        valueView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker();
            }
        });

        // Reuses the date-time field's parser, so an empty or unparseable default leaves the field
        // empty with the placeholder shown.
        setDate(DateTimeField.parseDate(step.defaultValue, step.pattern));
    }

    private void showPicker() {
        // Without a fragment manager, the tap is ignored.
        if (fragmentManager == null) return;

        MonthYearPickerFragment picker = MonthYearPickerFragment.newInstance();
        picker.setOnMonthYearSetListener(this);
        if (selectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            // Calendar months are 0-based and the picker's months are 1-based, so a stored month
            // of 2 is passed to the picker as 3. With no selection, the picker keeps its own
            // starting month.
            picker.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        picker.show(fragmentManager, null);
    }

    private void setDate(Date newValue) {
        selectedDate = newValue;

        if (newValue != null) {
            valueView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The display text always uses the expiry pattern in the US locale, whatever pattern
            // the step declares.
            SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
            String dateString = format.format(selectedDate);
            valueView.setText(dateString);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the picker's 1-based month back to Calendar's 0-based one. Day is the first of the
     * month; time comes from the current moment.
     */
    @Override public void onMonthYearSet(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        setDate(calendar.getTime());
    }

    /**
     * Field initializers run after the super call but before the rest of the constructor body, so
     * this value is already set when the constructor calls setDate.
     */
    private final String datePattern = DateUtils2.EXPIRY_PATTERN;

    @Override public Object getValue() {
        if (selectedDate == null)
            return null;
        // A non-empty step pattern is formatted in the device locale; otherwise the expiry pattern
        // is used in the US locale, the same text as the display.
        if (!TextUtils.isEmpty(stepField.pattern)) {
            SimpleDateFormat format = new SimpleDateFormat(stepField.pattern, Locale.getDefault());
            return format.format(selectedDate);
        }
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
        return format.format(selectedDate);
    }

    @Override public boolean isEmpty() {
        return selectedDate == null;
    }

    @Override public boolean isValid() {
        return !stepField.required || !isEmpty();
    }
}
