/*
 * Base for all payment step screens: subclasses supply their view and their error handling, and
 * call complete with their own values to report the step's result to the listener.
 */
package ru.garvefen.module.components.payment.step;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.HiddenField;

public abstract class PaymentStep {
	private DynamicStep step;
	private OnCompleteListener listener;

	public PaymentStep(DynamicStep step, OnCompleteListener listener) {
		this.step = step;
		this.listener = listener;
	}

	protected void complete(Map<String, Object> parameters) {
		// Without a listener nothing is reported, which is the case for steps built with a null
		// listener.
		if (listener == null) {
			return;
		}

		// Starts with one default entry per field, the value for hidden fields and null for
		// inputs, then overlays the parameters. For example, hidden h="x", input a and parameters
		// {a=5} give {h=x, a=5}. Keys keep step field order, and new parameter keys are added
		// after them.
		Map<String, Object> toSend = new LinkedHashMap<>();
		if (step != null && step.fields != null && !step.fields.isEmpty()) {
			for (FormField field : step.fields) {
				if (field instanceof HiddenField) {
					toSend.put(field.id, ((HiddenField) field).value);
				} else if (field.clazz == FormField.FieldDirection.INPUT) {
					toSend.put(field.id, null);
				}
			}
		}

		if (parameters != null) {
			toSend.putAll(parameters);
		}

		listener.onComplete(step, toSend);
	}

	public abstract View getView();
	public abstract boolean applyErrors(List<ValidationError> errors);

	public interface OnCompleteListener {
		void onComplete(DynamicStep step, Map<String, Object> parameters);
	}
}
