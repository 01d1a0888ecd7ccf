/*
 * Builds a generic form from a step's fields: each input field gets an editable widget from
 * FieldFactory and each output field gets a read-only view, placed as rows in declaration order.
 * Every input reports changes to onValueChanged, which enables the continue button only while all
 * inputs are valid. On a tap, submit collects each input's value by step id and passes them to
 * PaymentStep.complete, and applyErrors routes server errors back to the inputs by the same id.
 */
package ru.garvefen.module.components.payment.step;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.ui.fields.FieldFactory;
import ru.garvefen.mobilebanksdk.ui.fields.FieldView;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

public class FormStep extends PaymentStep implements ru.garvefen.mobilebanksdk.ui.fields.FormField.ValueChangeListener {
	private View view;

	private ContinueButton continueButton;
	private List<ru.garvefen.mobilebanksdk.ui.fields.FormField> inputViews = new LinkedList<>();

	public FormStep(Context context, DynamicStep step, OnCompleteListener listener,
			FragmentManager fragmentManager, IntentLauncher requester
	) {
		super(step, listener);

		view = LayoutInflater.from(context).inflate(LayoutIds.form_step, null);

		continueButton = (ContinueButton)view.findViewById(ViewIds.continue_button);
		// The listener is set before the early return, so a step without fields still shows a
		// working continue button.
		continueButton.setOnClickListener(v -> onContinueClick(v));

		if (step.fields == null || step.fields.isEmpty()) {
			return;
		}

		ViewGroup rowGroup = (ViewGroup)view.findViewById(ViewIds.fields_container);

		for (FormField field : step.fields) {
			// Fields with neither direction are skipped, and inputs the factory cannot build are
			// neither shown nor submitted.
			if (field.clazz == FormField.FieldDirection.INPUT) {
				ru.garvefen.mobilebanksdk.ui.fields.FormField inputView = FieldFactory.createField(context, field,
						fragmentManager, requester);
				if (inputView != null) {
					inputView.setValueChangeListener(this);
					inputViews.add(inputView);

					if (inputView.getView() != null) {
						addRow(context, inputView.getView(), rowGroup);
					}
				}
			} else if (field.clazz == FormField.FieldDirection.OUTPUT) {
				FieldView outputView = FieldFactory.createViewField(context, field);
				if (outputView != null && outputView.getView() != null) {
					addRow(context, outputView.getView(), rowGroup);
				}
			}
		}

		// Sets the initial button state; with no inputs built, allValid is true and the button
		// starts enabled.
		updateButton();
	}

	private void addRow(Context context, View view, ViewGroup parent) {
		// Inflating into a parent attaches the row and returns the parent, so the new row is taken
		// as the parent's last child.
		ViewGroup row = (ViewGroup)LayoutInflater.from(context).inflate(LayoutIds.field_row, parent);
		ViewGroup content = (ViewGroup)row.getChildAt(row.getChildCount() - 1);
		ViewGroup contentGroup = (ViewGroup)content.findViewById(ViewIds.row_content);
		contentGroup.addView(view);
	}

	private void updateButton() {
		continueButton.setButtonState(allValid() ? 1 : 0);
	}

	private boolean allValid() {
		boolean allFilled = true;
		for (ru.garvefen.mobilebanksdk.ui.fields.FormField input : inputViews) {
			// Uses &= so isValid runs on every input rather than stopping at the first invalid
			// one.
			allFilled &= input.isValid();
		}
		return allFilled;
	}

	private void onContinueClick(View view) {
		submit();
	}

	private void submit() {
		// State 1 is the enabled state; a tap while the button is disabled sends nothing.
		if (continueButton.getState() != 1) {
			return;
		}

		Map<String, Object> parameters = new TreeMap<>();
		// Keyed by each input's step id, so a later input with the same id overwrites the earlier
		// value.
		for (ru.garvefen.mobilebanksdk.ui.fields.FormField input : inputViews) {
			parameters.put(input.getStep().id, input.getValue());
		}

		complete(parameters);
	}

	@Override
	public void onValueChanged(ru.garvefen.mobilebanksdk.ui.fields.FormField field) {
		updateButton();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		boolean foundAny = false;
		if (errors != null) {
			for (ValidationError error : errors) {
				if (error == null || error.getId() == null) {
					continue;
				}
				// An error's message is set on every input with a matching id, and the result is
				// true if any input matched.
				for (ru.garvefen.mobilebanksdk.ui.fields.FormField input : inputViews) {
					if (error.getId().equals(input.getStep().id)) {
						foundAny = true;
						input.setError(error.getMessage());
					}
				}
			}
		}
		return foundAny;
	}
}
