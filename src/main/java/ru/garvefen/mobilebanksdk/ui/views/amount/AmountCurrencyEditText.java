/*
 * Combines an amount text field and a currency spinner into one horizontal row, and returns the
 * typed amount with the chosen currency as a Money value. The currencies come from a
 * CurrencyPicker. setAdapter asks the picker to load them and hands it currencyCallbacks, so the
 * picker can later enable the spinner, find a currency's position, replace the list or move the
 * selection. Choosing a spinner item swaps the decimal-places watcher on the amount field to match
 * that currency's getDecimal. The selection listener and getMoney both index the currencies list
 * with the spinner's selected position.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StyleableIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Currency;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.adapters.CurrencyAdapter;
import ru.garvefen.mobilebanksdk.ui.input.DecimalPlacesWatcher;
import ru.garvefen.mobilebanksdk.ui.input.InputErrorWatcher;
import ru.garvefen.mobilebanksdk.ui.views.AmountEditText;

public class AmountCurrencyEditText extends LinearLayout {

	/**
	 * Set together with the spinner adapter built from it. When it is null, choosing an item
	 * leaves the decimal watcher unchanged.
	 */
	private List<Currency> currencies;
	/**
	 * Kept so setSelectedCurrency can pass input to the picker. When it is null, that call does
	 * nothing.
	 */
	private CurrencyPicker currencySource;
	private TextInputLayout inputLayout;
	private AmountEditText amountEdit;
	private Spinner currencySpinner;
	/**
	 * At most one of these is attached at a time, because setDecimal removes the previous watcher
	 * before adding a new one.
	 */
	private DecimalPlacesWatcher decimalWatcher;

	public AmountCurrencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before applyAttributes, since applyAttributes writes to amountEdit and
		// bindViews assigns that field.
		init();
		applyAttributes(attrs);
	}

	private void bindViews() {
		inputLayout = findViewById(ViewIds.et_container);
		amountEdit = findViewById(ViewIds.amount_text);
		currencySpinner = findViewById(ViewIds.currency_spinner);
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflating with this view as root attaches the layout's children to it, so bindViews can
		// then find them.
		LayoutInflater.from(getContext()).inflate(LayoutIds2.amount_currency_edit_text, this);
		bindViews();
		// In the layout editor the view only gets a background and a placeholder hint. No listener
		// or picker is set up, and currencies stays null.
		if (isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.edit_mode_background));
			amountEdit.setHint("Enter amount");
			return;
		}
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (currencies != null) {
					// The selected position indexes currencies directly. For example, a currency
					// whose getDecimal is 2 installs DecimalPlacesWatcher(2).
					int decimal = currencies.get(currencySpinner.getSelectedItemPosition()).getDecimal();
					setDecimal(decimal);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Passing -1 removes the current watcher and adds none.
				setDecimal(-1);
			}
		});
		// Every instance outside the editor starts with a CapabilityCurrencyPicker. Callers can
		// replace it through setAdapter.
		setAdapter(new CapabilityCurrencyPicker());
	}

	private void applyAttributes(AttributeSet attrs) {
		// The TypedArray has to be recycled, which the finally block does even if a setter throws.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.AmountCurrencyEditText, 0, 0);
		try {
			// getString returns null for an attribute that is not set, and round defaults to
			// false.
			amountEdit.setHint(a.getString(StyleableIds.AmountCurrencyEditText_hint));
			amountEdit.setText(a.getString(StyleableIds.AmountCurrencyEditText_text));
			amountEdit.setRound(a.getBoolean(StyleableIds.AmountCurrencyEditText_round, false));
		} finally {
			a.recycle();
		}
	}

	/**
	 * A null list sets a null adapter, which empties the spinner.
	 */
	private void setCurrencies(List<Currency> currencies) {
		this.currencies = currencies;
		CurrencyAdapter adapter;
		if (currencies != null) {
			adapter = new CurrencyAdapter(getContext(), currencies);
		} else {
			adapter = null;
		}
		currencySpinner.setAdapter(adapter);
	}

	private CurrencyPickerView currencyCallbacks = new CurrencyPickerView() {

		@Override
		public void setPickerEnabled(boolean enabled) {
			setCurrencyEditable(enabled);
		}

		@Override
		public int findCurrencyIndex(String strCurrency) {
			// Stays -1 when the adapter is not an ArrayAdapter or getPosition does not find the
			// string.
			int position = -1;
			SpinnerAdapter adapter = currencySpinner.getAdapter();
			if (adapter instanceof ArrayAdapter) {
				ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
				position = arrayAdapter.getPosition(strCurrency);
			}
			return position;
		}

		@Override
		public void setCurrencies(List<Currency> currencies) {
			AmountCurrencyEditText.this.setCurrencies(currencies);
		}

		@Override
		public void setSelectedIndex(int position) {
			SpinnerAdapter adapter = currencySpinner.getAdapter();
			if (adapter == null || adapter.isEmpty()) {
				return;
			}
			// Negative positions, such as the -1 from findCurrencyIndex, fall back to the first
			// item. Other positions are passed unchanged.
			currencySpinner.setSelection(position > 0 ? position : 0);
		}
	};

	/**
	 * A negative value only clears the current watcher.
	 */
	private void setDecimal(int decimal) {
		if (decimalWatcher != null) {
			amountEdit.removeTextChangedListener(decimalWatcher);
		}
		if (decimal < 0) {
			return;
		}
		decimalWatcher = new DecimalPlacesWatcher(decimal);
		amountEdit.addTextChangedListener(decimalWatcher);
	}

	/**
	 * Each call adds another InputErrorWatcher bound to inputLayout, so calling it twice attaches
	 * two.
	 */
	public void attachErrorWatcher() {
		InputErrorWatcher watcher = new InputErrorWatcher(inputLayout);
		amountEdit.addTextChangedListener(watcher);
	}

	public void addTextWatcher(TextWatcher watcher) {
		amountEdit.addTextChangedListener(watcher);
	}

	public Money getMoney() {
		// The currency is null when no list is loaded or nothing is selected (position -1). The
		// amount text is passed to Money exactly as typed.
		Currency currency = (currencies != null && currencySpinner.getSelectedItemPosition() >= 0 ?
				currencies.get(currencySpinner.getSelectedItemPosition()) : null);
		return new Money(amountEdit.getText().toString(), currency);
	}

	public boolean hasAmount() {
		// Returns false when no item is selected, or when the sum from roundToCents is zero or
		// negative.
		return (currencySpinner.getSelectedItem() != null
				&& MoneyFormatter.roundToCents(getMoney().getSum()).compareTo(BigDecimal.ZERO) > 0);
	}

	public AmountCurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		applyAttributes(attrs);
	}

	public void setAdapter(CurrencyPicker source) {
		// The source is stored even when it is null. A null source leaves the current list and
		// adapter as they are but turns setSelectedCurrency into a no-op.
		currencySource = source;
		if (source == null) {
			return;
		}
		List<Currency> currencies = source.loadCurrencies(currencyCallbacks);
		setCurrencies(currencies);
	}

	/**
	 * Overridden so that focus listeners go to the amount field, not to this container.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		amountEdit.setOnFocusChangeListener(l);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		amountEdit.setOnEditorActionListener(l);
	}

	public void setAmount(CharSequence text) {
		amountEdit.setText(text);
	}

	public void setSelectedCurrency(String currStr) {
		if (currencySource == null) {
			return;
		}
		// The picker decides how to apply the string and acts through currencyCallbacks.
		currencySource.applyInput(currencyCallbacks, currStr);
	}

	public void setCurrencyEditable(boolean editable) {
		// Sets both clickable and enabled, so with false the spinner can't be opened and is shown
		// as disabled.
		currencySpinner.setClickable(editable);
		currencySpinner.setEnabled(editable);
	}
}
