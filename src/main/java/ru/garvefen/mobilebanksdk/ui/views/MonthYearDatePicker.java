/*
 * A two-wheel picker for a month from 1 to 12 and a year, starting on the current month with years
 * from the current one to twenty after it. setDate only moves a wheel whose value falls within
 * that wheel's bounds. getValue formats the pair as a zero-padded month, a slash and the year.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

public class MonthYearDatePicker extends FrameLayout {
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    /**
     * This is the number of years after the current one offered by default.
     */
    private final int yearRange = 20;

    public MonthYearDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MonthYearDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.monthYearDatePicker, this, true);
        if (isInEditMode()) return;

        monthPicker = (NumberPicker) findViewById(ViewIds.monthPicker);
        yearPicker = (NumberPicker) findViewById(ViewIds.yearPicker);

        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0, so January becomes 1 here.
        int month = currentMonth + 1;
        monthPicker.setValue(month);
        setYearRange(currentYear, currentYear + yearRange);

        setDate(currentYear, month);
    }

    public void setDate(int year, int month) {
        // Out-of-range values are ignored separately for each wheel. For example, setDate(1999, 3)
        // with years starting at the current one sets only the month.
        if (yearPicker.getMinValue() <= year && yearPicker.getMaxValue() >= year) {
            yearPicker.setValue(year);
        }

        if (monthPicker.getMinValue() <= month && monthPicker.getMaxValue() >= month) {
            monthPicker.setValue(month);
        }
    }

    /**
     * NumberPicker clamps the currently shown year into the new bounds.
     */
    public void setYearRange(int from, int to) {
        yearPicker.setMinValue(from);
        yearPicker.setMaxValue(to);
    }

    public String getValue() {
        StringBuilder b = new StringBuilder();
        // For example, month 3 gives the prefix "03/".
        if (monthPicker.getValue() < 10) {
            b.append("0");
        }
        b.append(monthPicker.getValue());
        b.append("/");

        if (yearPicker.getValue() < 10) {
            b.append("0");
        }
        b.append(yearPicker.getValue());

        return b.toString();
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }
}
