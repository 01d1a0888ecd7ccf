/*
 * Date input, optionally with time of day. Tapping the placeholder or the shown value opens a date
 * picker. onDateSet either stores the date or, when the pattern has time fields, opens a time
 * dialog whose onTimeSet completes the shared Calendar. setValue swaps which text view is shown
 * and reruns the validators. Values are exchanged in the constructor's pattern with US locale,
 * while the screen uses the device locale's medium format.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.dialog2.DatePickerFragment;
import ru.garvefen.mobilebanksdk.dialog2.TimeDialog;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Parameter for date entering
 */
@Deprecated
public class DateParameterInput extends ErrorParameterView<Validator<Object>> implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private final String tag = "DateParameterInput";
	private CustomTextView emptyView; //No date selected, click for selecting
	private CustomTextView dateView; //Selected date is displayed here
	private List<Validator<Object>> validators;
	/**
	 * Key under which getValues writes and applyPresetValues reads the value.
	 */
	private String parameterId;

	private Date date; //Selected date in Date format
	private ValueChangeListener valueChangeListener;
	
	/**
	 * Uses the caller's pattern with a fixed US locale, so the exchanged text does not depend on
	 * the device language.
	 */
	private final DateFormat inputFormat;
	private final DateFormat displayFormat;
	
	/**
	 * Created in onDateSet and finished in onTimeSet, so the time step relies on the date step
	 * having run first.
	 */
	private Calendar	calendar;
	private boolean 	showTime;

    /**
     * Non-null while a time dialog opened by this view is on screen.
     */
    private TimeDialog timeDialog;
	
	public DateParameterInput(Context context, int title, String parameterId) {
		// The default pattern carries only day, month and year.
		this(context, StringUtils.getString(context, title), parameterId, "dd.MM.yyyy");
	}
	
	public DateParameterInput(Context context, String title, String parameterId, String pattern) {
		super(context, title, parameterId);
		
		this.parameterId = parameterId;
		
		inputFormat = new SimpleDateFormat(pattern, Locale.US);
		showTime = DateUtils2.hasTime(pattern);		//if true then dual picker (date and time) required
		displayFormat = showTime ? SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, Locale.getDefault()) :
				SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());

		initView();
	}
	
	void initView() {
		LayoutInflater.from(getContext()).inflate(LayoutIds2.dateParameterInput, container);
		emptyView = (CustomTextView) findViewById(ViewIds.emptyText);
		dateView = (CustomTextView) findViewById(ViewIds.valueText);
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmptyClick(v);
			}
		});
		dateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onValueClick(v);
			}
		});
	}
	
	private void onEmptyClick(View view) {
		showDatePicker();
	}

	private void onValueClick(View view) {
		showDatePicker();
	}

	@Override
	public void setOnValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}
	
	private void showDatePicker() {
		// Dialogs need an Activity's fragment manager; from any other context the tap does
		// nothing.
		if (!(getContext() instanceof Activity))
			return;

		// Clears any leftover time dialog so the date chosen next can open a new time picker.
		timeDialog = null;
		DatePickerFragment picker = new DatePickerFragment();
		picker.setOnDateSetListener(this);
		// Passes the current value, which is null when nothing was picked yet.
		picker.setDate(date);
		picker.show(((Activity)getContext()).getFragmentManager(), null);
	}

	private void showTimePicker() {
		if (!(getContext() instanceof Activity))
			return;

        // Stops a second time dialog from opening. onTimeSet or a new date picker clears the field
        // again.
        if (timeDialog != null)  //Time picker is already shown
            return;

        timeDialog = new TimeDialog();
        timeDialog.setListener(this);
        timeDialog.setDate(date);
        timeDialog.show(((Activity)getContext()).getFragmentManager(), null);
	}
	
	/**
	 * Does not notify the value listener; the picker callbacks do that after calling it.
	 */
	private void setValue(Date date) {
		this.date = date;
		if (date != null) {
			dateView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			dateView.setText(displayFormat.format(this.date));
		}else {
			emptyView.setVisibility(View.VISIBLE);
			dateView.setVisibility(View.GONE);
		}
		isValid();
	}
	
	@Override
	public boolean isValid() {
		// Validators see the Date object, which is null when nothing is chosen.
		String error = BaseTransferParameterView.validate(getContext(), validators, date);
		setError(error);
		return error == null;
	}

	@Override
	public ParameterView<Validator<Object>> addValidator(Validator<Object> validator) {
		if (validators == null)
			validators = new ArrayList<Validator<Object>>(3);
		validators.add(validator);
		return this;
	}
	
	/**
	 * Get previously entered value
	 * @return Entered values; empty if no date is selected
	 */
	@Override
	public Map<String, String> getValues() {
		Map<String, String> value = new androidx.collection.ArrayMap<String, String>(1);
		if (date == null)
			return value;
		value.put(parameterId, inputFormat.format(date));
		return value;
	}

	/**
	 * Set user-input values to parameter
	 */
	@Override
	public void applyPresetValues(Map<String, String> parameterValues) {
		String parameterValue = parameterValues.get(parameterId);
        if (parameterValue == null)
			return;

		// The local shadows the field. Text that fails to parse leaves the current value
		// unchanged.
		Date date = null;
		try {
			date = inputFormat.parse(parameterValue);
		} catch (ParseException e) {
		}
		if (date != null)
			setValue(date);
	}

	@Override
	public List<ParameterItem.HumanValue> getHumanValues() {
		if (date == null)
			return Collections.emptyList();
		// Carries the display-formatted string and asks for a TextParameterView to show it.
		return Collections.singletonList(new ParameterItem.HumanValue(getTitle(), displayFormat.format(date), parameterId, TextParameterView.class));
	}

	/** Listener for date picker close.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// getInstance starts from the current moment, and set(year, month, day) changes only those
		// fields. A date picked at 14:05 therefore keeps 14:05 as its time unless the time step
		// follows.
		calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		if (showTime) {		//Now open time picker
			// The value and listener wait until the time is chosen.
			showTimePicker();
		}
		else {
			setValue(calendar.getTime()); //The date is known already
			if (valueChangeListener != null)
				valueChangeListener.onValueChanged(this);
		}
	}

	/** Listener for time picker close.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  //Time is changed
        // Cleared first so a later date pick can open the time dialog again.
        timeDialog = null;
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed, so choosing 09:30 gives exactly 09:30:00.000.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		setValue(calendar.getTime()); //This sets also date (was set in the previous listener)
		if (valueChangeListener != null) 
			valueChangeListener.onValueChanged(this);
	}
}
