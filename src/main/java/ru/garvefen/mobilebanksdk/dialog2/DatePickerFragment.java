/*
 * Shows a platform DatePickerDialog that opens on the date given to setDate, or on the current
 * date when none is given, with optional minimum and maximum limits in milliseconds passed through
 * arguments. The date and the listener are plain fields that are not saved in the bundle, so they
 * must be set before the dialog is created.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Date date;

    public static DatePickerFragment newInstance(Long minDate, Long maxDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        // A null bound is left out of the bundle, so onCreateDialog reads the default 0 for it and
        // applies no limit.
        if (minDate != null) args.putLong("EXTRA_KEY_MIN_DATE", minDate);
        if (maxDate != null) args.putLong("EXTRA_KEY_MAX_DATE", maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so the month is
        // passed through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);

        Bundle args = getArguments();
        if (args != null) {
            // A stored value of 0 means that no limit was given
            long minDate = args.getLong("EXTRA_KEY_MIN_DATE", 0);
            if (minDate != 0) dialog.getDatePicker().setMinDate(minDate);

            long maxDate = args.getLong("EXTRA_KEY_MAX_DATE", 0);
            if (maxDate != 0) dialog.getDatePicker().setMaxDate(maxDate);
        }

        return dialog;
    }
}
