/*
 * A compound LinearLayout that inflates a period filter made of a segmented group of preset
 * choices and two buttons showing a start and an end date. Colours come from XML attributes and
 * are applied to the segmented group during binding. Tapping a button opens a DatePickerFragment
 * on the Activity given to setActivityRef. The picked day goes through setDates, which clamps and
 * orders the range, updates the button texts and then fires the RefreshCallback. Callers read the
 * range back as yyyyMMdd strings through getStartDate and getEndDate.
 */
package ru.garvefen.mobilebanksdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.StyleableIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.DatePickerFragment;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;

public class PeriodFilterView extends LinearLayout {

    /**
     * Defaults are set in the constructor and then overridden by any XML attribute values in
     * readAttributes.
     */
    private int accentColor;
    private int backgroundColor;
    private SegmentedGroup segmentedGroup;

    private LinearLayout periodLayout;

    private Button startButton;
    private Button endButton;

    /**
     * Null means no bound on that side; getters then return null and the button shows the
     * empty-date text.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Held weakly so this view does not keep a finished Activity alive; pickers are not shown once
     * it is gone.
     */
    private WeakReference<Activity> activityRef;

    private RefreshCallback refreshCallback;

    public PeriodFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
        accentColor = ContextCompat.getColor(getContext(), AppColors.accent);

        // readAttributes must run before init, because bindViews applies the colours to the
        // segmented group as soon as the layout is inflated.
        readAttributes(attrs);
        init();
    }

    public PeriodFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
        accentColor = ContextCompat.getColor(getContext(), AppColors.accent);

        readAttributes(attrs);
        init();
    }

    private void bindViews() {
        segmentedGroup = findViewById(ViewIds.periodSegmentedGroup);
        periodLayout = findViewById(ViewIds.periodLayout);
        startButton = findViewById(ViewIds.startDateButton);
        endButton = findViewById(ViewIds.endDateButton);

        startButton.setOnClickListener(v -> onStartButtonClick(v));
        endButton.setOnClickListener(v -> onEndButtonClick(v));

        segmentedGroup.setBackgroundColor(backgroundColor);
        segmentedGroup.setCheckedColors(accentColor, backgroundColor);
        segmentedGroup.setUncheckedColors(backgroundColor, accentColor);
    }

    private void init() {
        // Inflates into this view itself, so the findViewById calls in bindViews find the
        // children; calling bindViews earlier would yield null views.
        inflate(getContext(), LayoutIds2.viewPeriodFilter, this);
        bindViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading a colour
        // throws.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.PeriodFilterView, 0, 0);
        try {
            accentColor = attributes.getColor(StyleableIds.PeriodFilterView_accentColor, ContextCompat.getColor(getContext(), AppColors.accent));
            backgroundColor = attributes.getColor(StyleableIds.PeriodFilterView_backgroundColor, ContextCompat.getColor(getContext(), android.R.color.white));
        } finally {
            attributes.recycle();
        }
    }

    private void onStartButtonClick(View view) {
        showStartDatePicker();
    }

    private void onEndButtonClick(View view) {
        showEndDatePicker();
    }

    private void onStartDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.getInstance() holds the current time, and set() replaces only year, month and
        // day, so the stored date keeps the current time of day. The month is zero-based, matching
        // the DatePicker listener.
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month, dayOfMonth);
        // The other bound is passed through unchanged, so setDates can still clamp or shift the
        // new start against the existing end.
        setDates(calendar.getTime(), endDate);
        if (refreshCallback != null)
            refreshCallback.onRefresh();
    }

    private void onEndDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month, dayOfMonth);
        setDates(startDate, calendar.getTime());
        if (refreshCallback != null)
            refreshCallback.onRefresh();
    }

    private void showStartDatePicker() {
        // Silently does nothing if no Activity was supplied or it has been collected.
        if (activityRef == null)
            return;

        Activity activity = activityRef.get();
        if (activity == null)
            return;

        DatePickerFragment datePickerFragment =
                DatePickerFragment.newInstance(null, System.currentTimeMillis());

        datePickerFragment.setOnDateSetListener((view, year, month, dayOfMonth) ->
                onStartDateSet(view, year, month, dayOfMonth));
        // Pre-selects the current start date; when startDate is null, what the picker shows is
        // left to DatePickerFragment.
        datePickerFragment.setDate(startDate);
        datePickerFragment.show(activity.getFragmentManager(), null);
    }

    private void showEndDatePicker() {
        if (activityRef == null)
            return;

        Activity activity = activityRef.get();
        if (activity == null)
            return;

        DatePickerFragment datePickerFragment =
                DatePickerFragment.newInstance(null, System.currentTimeMillis());

        datePickerFragment.setOnDateSetListener((view, year, month, dayOfMonth) ->
                onEndDateSet(view, year, month, dayOfMonth));
        datePickerFragment.setDate(endDate);
        datePickerFragment.show(activity.getFragmentManager(), null);
    }

    public void check(int id) {
        segmentedGroup.check(id);
    }

    public String getEndDate() {
        // Four-digit year, two-digit month and two-digit day with no separators, independent of
        // the short display format used on the buttons.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return endDate != null ? dateFormat.format(endDate) : null;
    }

    public String getStartDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return startDate != null ? dateFormat.format(startDate) : null;
    }

    /**
     * Устанавливает даты, обрезая их в случае, если они выходят за границы возможных значений.
     * Если конечная дата раньше начальной, начальная приравнивается к конечной.
     *
     * @param start начальная дата
     * @param end конечная дата
     */
    public void setDates(Date start, Date end) {
        // Both bounds are clamped to now first, and then a start after the end is moved to the
        // end. Example: a start of next week and an end of yesterday become start = now, then
        // start = end = yesterday.
        Date now = new Date();
        if (end != null && end.after(now)) {
            end = now;
        }

        if (start != null && start.after(now)) {
            start = now;
        }

        if (end != null && start != null && end.before(start)) {
            start = end;
        }

        startDate = start;
        endDate = end;

        // Shown on a button whose date is null.
        String dash = getResources().getString(StringIds.emptyDate);

        // Uses the locale's short date style for display only; stored dates keep their full time.
        DateFormat format = DateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        String startText =  start != null ? format.format(start) : dash;
        String endText =  end != null ? format.format(end) : dash;

        setDateTexts(startText, endText);
    }

    public void setDateTexts(String start, String end) {
        startButton.setText(start);
        endButton.setText(end);
    }

    public void toggleVisibility() {
        // Each view flips independently: if both start VISIBLE they hide together, but if their
        // states differ they stay opposite. INVISIBLE keeps the space they occupy in the layout.
        segmentedGroup.setVisibility(segmentedGroup.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        periodLayout.setVisibility(periodLayout.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    public void setActivityRef(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setDateFilter(int id) {
        // Id 0 clears both bounds.
        if (id == 0) {
            setDates(null, null);
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Id 2 moves the start back 7 days, 3 back one month and 4 back one year. Any other
        // non-zero id, including 1, leaves the calendar at now, so the start becomes now. The end
        // is always cleared.
        switch (id) {
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case 3:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 4:
                calendar.add(Calendar.YEAR, -1);
                break;
        }
        // Unlike the picker callbacks, this path does not call refreshCallback, so callers must
        // refresh themselves.
        setDates(calendar.getTime(), null);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        segmentedGroup.setOnCheckedChangeListener(listener);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Called after the user picks a start or end date and the range has been applied.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
