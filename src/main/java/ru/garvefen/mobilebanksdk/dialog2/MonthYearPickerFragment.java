/*
 * Shows an AlertDialog with a MonthYearDatePicker that lets the user choose a month and a year,
 * optionally limited to a year range. The fragment stores the starting year and month and the
 * listener in fields. onCreateDialog builds the inner MonthYearDialog, which inflates the layout,
 * sets up the picker and, when the positive button is clicked, reports the picker's current year
 * and month to the listener.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.views.MonthYearDatePicker;

public class MonthYearPickerFragment extends DialogFragment {

    private OnMonthYearSetListener listener;
    /**
     * Both fields stay 0 unless setYearMonth is called before the dialog is created, and the
     * picker then starts from setDate(0, 0).
     */
    private int month;
    private int year;
    private static String startYearKey = "startYear";
    private static String endYearKey = "endYear";

    public static MonthYearPickerFragment newInstance(){
        return new MonthYearPickerFragment();
    }

    public static MonthYearPickerFragment newInstanceWithYears(int startYear, int endYear){
        Bundle b = new Bundle();
        MonthYearPickerFragment fragment = new MonthYearPickerFragment();
        b.putInt(startYearKey, startYear);
        b.putInt(endYearKey, endYear);
        fragment.setArguments(b);
        return fragment;
    }

    public void setOnMonthYearSetListener(OnMonthYearSetListener listener) {
        this.listener = listener;
    }

    public void setYearMonth(int year, int month){
        this.year = year;
        this.month = month;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance sets no arguments, so it takes the constructor without a range. If arguments
        // exist but lack the keys, the default -1 also means no range.
        if (getArguments() != null){
            return new MonthYearDialog(getActivity(), year, month,
                    getArguments().getInt(startYearKey, -1), getArguments().getInt(endYearKey, -1));
        }
        return new MonthYearDialog(getActivity(), year, month);
    }

    /**
     * The class is non-static so that it can read the fragment's listener. getString here resolves
     * to the enclosing fragment.
     */
    private class MonthYearDialog extends android.app.AlertDialog {

        private MonthYearDatePicker picker;

        private void setupView(int year, int month, Integer startYear, Integer endYear) {
            View v = getLayoutInflater().inflate(LayoutIds2.dialogMonthYearPicker, null);
            setView(v);
            picker = v.findViewById(ViewIds.monthYearPicker);
            picker.setDate(year, month);
            // The range is applied only when both ends are present. For example, startYear 2000
            // with endYear 0 arrives here as 2000 and null, so no range is set at all.
            if (startYear != null && endYear != null) {
                picker.setYearRange(startYear, endYear);
            }
            setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.positiveButton),
                    (dialog, which) -> onPositiveClick(dialog, which));
        }

        private void onPositiveClick(DialogInterface dialog, int which) {
            if (listener != null) {
                // The values are read from the picker at click time, so the listener sees whatever
                // the user has scrolled to.
                listener.onMonthYearSet(picker.getYear(), picker.getMonth());
            }
        }

        private MonthYearDialog(Context context, int year, int month) {
            super(context);
            setupView(year, month, null, null);
        }

        // Non-positive years mean that no year range is set
        private MonthYearDialog(Context context, int year, int month, int startYear, int endYear) {
            super(context);
            setupView(year, month, startYear > 0 ? startYear : null, endYear > 0 ? endYear : null);
        }
    }

    public interface OnMonthYearSetListener {
        void onMonthYearSet(int year, int month);
    }
}
