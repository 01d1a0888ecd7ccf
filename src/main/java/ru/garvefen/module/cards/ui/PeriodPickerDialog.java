/*
 * Lets the user choose a duration in days, hours and quarter-hours from three number pickers in an
 * alert dialog, and formats such durations for display. show builds fresh pickers on every call
 * and stores them in fields that the positive-button handler reads. A non-zero choice is passed to
 * the callback as a Period; an all-zero choice shows an error alert instead.
 */
package ru.garvefen.module.cards.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import org.joda.time.MutablePeriod;
import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;

public class PeriodPickerDialog {

    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private ErrorHandler dialogHelper;

    /**
     * Reads only the period's own days, hours and minutes fields and skips zero ones, so zero
     * gives an empty string. Example: 1 day, 0 hours, 30 minutes gives "1 <days> 30 <minutes>"
     * with the localized unit names; without minutes the text keeps a trailing space.
     */
    public static String formatPeriod(Context context, Period value) {
        int days = value.getDays();
        int hours = value.getHours();
        int minutes = value.getMinutes();

        String days_string = context.getString(Strings.periodDays);
        String hours_string = context.getString(Strings.periodHours);
        String minutes_string = context.getString(Strings.periodMinutes);

        String res = "";
        if (days != 0) res += days + " " + days_string + " ";
        if (hours != 0) res += hours + " " + hours_string + " ";
        if (minutes != 0) res += minutes + " " + minutes_string;

        return res;
    }

    public PeriodPickerDialog(Context context) {
        this.dialogHelper = new ErrorHandler(context);
    }

    private void initDayPicker(View view) {
        dayPicker = view.findViewById(ViewIds.dayPicker);
        // Offers days 0 to 30; each displayed label at index i is the number i, so the picker
        // value equals the day count.
        String[] nums = new String[31];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = Integer.toString(i);
        }
        dayPicker.setMaxValue(30);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(nums);
        dayPicker.setValue(0);
    }

    private void initHourPicker(View view) {
        hourPicker = view.findViewById(ViewIds.hourPicker);
        // Offers hours 0 to 23, with labels equal to their indices just as for days.
        String[] nums = new String[24];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = Integer.toString(i);
        }
        hourPicker.setMaxValue(23);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setDisplayedValues(nums);
        hourPicker.setValue(0);
    }

    private void initMinutePicker(View view) {
        minutePicker = view.findViewById(ViewIds.minutePicker);
        // Only four steps are offered, so the index is not the minute count: index 1 shows "15",
        // which is the default selection.
        String[] nums = new String[]{"0", "15", "30", "45"};
        minutePicker.setMaxValue(3);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setDisplayedValues(nums);
        minutePicker.setValue(1);
    }

    private void showDialog(Activity activity, final ValueCallback<Period> complete, View child) {
        new AlertDialog.Builder(activity)
                .setView(child)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each number is parsed from the label at the selected index, which is
                        // needed for minutes, where index 2 means 30.
                        int minutes = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
                        int hours = Integer.parseInt(hourPicker.getDisplayedValues()[hourPicker.getValue()]);
                        int days = Integer.parseInt(dayPicker.getDisplayedValues()[dayPicker.getValue()]);

                        // Choosing zero for all three shows an alert and never calls the callback;
                        // the dialog still closes as the button is pressed.
                        if (minutes == 0 && hours == 0 && days == 0) {
                            dialogHelper.showAlert(Strings.periodEmptyError);
                        } else {
                            // Fields are set one by one on a mutable period, then copied into an
                            // immutable Period for the callback.
                            MutablePeriod period = new MutablePeriod();
                            period.setDays(days);
                            period.setHours(hours);
                            period.setMinutes(minutes);
                            complete.accept(period.toPeriod());
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    public void show(Activity activity, final ValueCallback<Period> complete) {
        // Layout and pickers are rebuilt for each call, so every dialog starts from 0 days, 0
        // hours and 15 minutes.
        View child = activity.getLayoutInflater().inflate(LayoutRes.periodPickerDialog, null);
        initDayPicker(child);
        initHourPicker(child);
        initMinutePicker(child);
        showDialog(activity, complete, child);
    }

}
