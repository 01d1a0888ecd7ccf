package ru.garvefen.mobilebanksdk.dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a time picker that starts at the hour and minute of the given date, or at the current time
 * when no date is set. The chosen time goes to the listener, and the 12- or 24-hour format follows
 * the device setting.
 */
public class TimeDialog extends DialogFragment {

    private Date date;
    private TimePickerDialog.OnTimeSetListener listener;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        // With no date set, the Calendar keeps the current time, so the picker opens at "now".
        if(date != null) {
            c.setTime(date);
        }

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        // The date and listener are plain fields, so they must be set before the dialog is
        // created.
        return new TimePickerDialog(getActivity(),
                listener, hour, minutes, DateFormat.is24HourFormat(getActivity()));
    }

}
