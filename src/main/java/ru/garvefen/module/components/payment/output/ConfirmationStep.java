/*
 * Shows a confirmation screen for one payment step. The constructor sorts the step's fields into a
 * FieldsHolder, and bindView inflates the layout and wires the controls only when an input storage
 * field and an amount are both found. The money-source input drives the continue button through
 * onValueChanged, which enables the button only while the input is valid. Pressing continue calls
 * submit, which hands the single input value to PaymentStep.complete, and server errors for that
 * input come back through applyErrors.
 */
package ru.garvefen.module.components.payment.output;

import android.content.Context;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.StyleIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.MoneyField;
import ru.garvefen.mobilebanksdk.form.field2.StorageField;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.fields.MoneySourceField;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.module.components.payment.step.PaymentStep;

public class ConfirmationStep extends PaymentStep implements ru.garvefen.mobilebanksdk.ui.fields.FormField.ValueChangeListener {
	private View view;
	private MoneySourceField inputPanel;
	private ContinueButton continueButton;

	public ConfirmationStep(Context context, DynamicStep step,
			PaymentStep.OnCompleteListener listener, IntentLauncher requester
	) {
		super(step, listener);

		if (step == null || step.fields == null || step.fields.isEmpty()) {
			return;
		}

		FieldsHolder holder = new FieldsHolder();

		// Each field lands in at most one holder slot by type and direction; when several fields
		// match the same single slot, the later one replaces the earlier.
		for (FormField field : step.fields) {
			if (field.clazz == FormField.FieldDirection.INPUT && field instanceof StorageField) {
				holder.input = (StorageField)field;
				continue;
			}

			// An output money field with stereotype "discount" fills the discount slot; any other
			// output money field becomes the amount.
			if (field instanceof MoneyField && field.clazz == FormField.FieldDirection.OUTPUT) {
				if ("discount".equals(field.stereotype)) {
					holder.discount = (MoneyField)field;
				} else {
					holder.amount = (MoneyField)field;
				}
			}

			// The same "discount" stereotype on an output string field marks the note; every other
			// output string field becomes a detail line, kept in step order.
			if (field instanceof StringField && field.clazz == FormField.FieldDirection.OUTPUT) {
				if ("discount".equals(field.stereotype)) {
					holder.note = (StringField)field;
				} else {
					holder.lines.add((StringField)field);
				}
			}
		}

		// Without an input and an amount no layout is inflated, so getView returns null and the
		// controls stay unset.
		if (!holder.isComplete()) {
			return;
		}

		bindView(context, requester, holder);
	}

	private void bindView(Context context, IntentLauncher requester, FieldsHolder holder) {
		view = LayoutInflater.from(context).inflate(LayoutIds.confirmation_step, null);

		ViewGroup mainGroup = (ViewGroup)view.findViewById(ViewIds.input_container);
		ViewGroup lineGroup = (ViewGroup)view.findViewById(ViewIds.lines_container);

		TextView amount = (TextView)view.findViewById(ViewIds.amount_text);
		TextView discount = (TextView)view.findViewById(ViewIds.discount_text);
		TextView note = (TextView)view.findViewById(ViewIds.note_text);
		continueButton = (ContinueButton)view.findViewById(ViewIds.continue_button);

		inputPanel = new MoneySourceField(context, requester, holder.input);
		inputPanel.setValueChangeListener(this);
		mainGroup.addView(inputPanel.getView());

		// Each line reads "label: value", or just the value when the label is null or empty; for
		// example, label Account and value 123 give "Account: 123".
		for (StringField line : holder.lines) {
			TextView lineView = new TextView(new ContextThemeWrapper(context, StyleIds.line_text));
			if (line.label == null || line.label.isEmpty()) {
				lineView.setText(line.value);
			} else {
				lineView.setText(String.format("%s: %s", line.label, line.value));
			}
			lineGroup.addView(lineView);
		}

		if (holder.amount != null && holder.amount.value != null) {
			// Shows the raw amount followed by the currency's display name from MoneyFormatter,
			// separated by one space.
			amount.setText(String.format("%s %s", holder.amount.value.amount,
					MoneyFormatter.getCurrencyDisplayName(context, holder.amount.value.currency)));
		}
		if (holder.discount != null && holder.discount.value != null) {
			// The discount amount is drawn struck through; with no discount value its text view is
			// hidden entirely.
			discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			discount.setText(String.format("%s %s", holder.discount.value.amount,
					MoneyFormatter.getCurrencyDisplayName(context, holder.discount.value.currency)));
		} else {
			discount.setVisibility(View.GONE);
		}

		if (holder.note != null && holder.note.value != null) {
			note.setText(holder.note.value);
		} else {
			note.setVisibility(View.GONE);
		}

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Runs the listener once with no field, so the button starts in the state that matches the
		// input's current validity.
		onValueChanged(null);
	}

	private void submit() {
		// State 1 is the enabled state set by onValueChanged; taps while disabled do nothing.
		if (continueButton.getState() != 1) {
			return;
		}

		Map<String, Object> parameters = new TreeMap<>();
		// Only the input's value is passed; PaymentStep.complete adds hidden values and nulls for
		// other inputs around it.
		parameters.put(inputPanel.getStep().id, inputPanel.getValue());

		complete(parameters);
	}

	@Override
	public void onValueChanged(ru.garvefen.mobilebanksdk.ui.fields.FormField field) {
		continueButton.setButtonState(inputPanel.isValid() ? 1 : 0);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		// Errors are matched only by the input step's id; the first match sets its message and
		// returns true, and any later errors are ignored.
		if (errors != null && inputPanel.getStep().id != null) {
			for (ValidationError error : errors) {
				if (error == null || error.getId() == null) {
					continue;
				}
				if (error.getId().equals(inputPanel.getStep().id)) {
					inputPanel.setError(error.getMessage());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holds the classified fields of one step; only input and amount are required, and the rest
	 * may stay null or empty.
	 */
	private class FieldsHolder {
		public StorageField input;
		public MoneyField amount;
		public MoneyField discount;
		public StringField note;
		public List<StringField> lines = new LinkedList<>();

		public boolean isComplete() {
			return input != null && amount != null;
		}
	}
}
