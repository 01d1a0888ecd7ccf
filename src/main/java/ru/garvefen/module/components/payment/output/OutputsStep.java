/*
 * Renders a result screen from a step's output string fields: the first becomes the title, the
 * last becomes the footer, and any in between become labelled lines. The continue button completes
 * the step with no parameters of its own, so only the defaults built by PaymentStep.complete are
 * sent.
 */
package ru.garvefen.module.components.payment.output;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.StyleIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.module.components.payment.step.PaymentStep;

public class OutputsStep extends PaymentStep {
	private View view;

	public OutputsStep(Context context, DynamicStep step, OnCompleteListener listener) {
		super(step, listener);

		if (step == null || step.fields == null) {
			return;
		}

		List<StringField> outputs = new ArrayList<>(step.fields.size());

		for (FormField field : step.fields) {
			if (field.clazz == FormField.FieldDirection.OUTPUT && field instanceof StringField) {
				outputs.add((StringField)field);
			}
		}

		// Fewer than two outputs leave the view null, because both a title and a footer are
		// needed.
		if (outputs.size() < 2) {
			return;
		}

		view = LayoutInflater.from(context).inflate(LayoutIds.result_step, null);
		TextView title = (TextView)view.findViewById(ViewIds.title_text);
		ViewGroup lines = (ViewGroup)view.findViewById(ViewIds.lines_container);
		TextView note = (TextView)view.findViewById(ViewIds.footer_text);
		ContinueButton button = (ContinueButton)view.findViewById(ViewIds.continue_button);

		title.setText(outputs.get(0).value);
		note.setText(outputs.get(outputs.size() - 1).value);

		// Only the middle outputs become lines: with four outputs, index 0 is the title, 1 and 2
		// are lines, and 3 is the footer.
		if (outputs.size() > 2) {
			for (int i = 1; i < outputs.size() - 1; i++) {
				StringField output = outputs.get(i);
				TextView line = new TextView(new ContextThemeWrapper(context, StyleIds.line_text));
				// An empty or missing label shows the value alone; otherwise the line reads
				// "label: value".
				if (output.label == null || output.label.isEmpty()) {
					line.setText(output.value);
				} else {
					line.setText(String.format("%s: %s", output.label, output.value));
				}
				lines.addView(line);
			}
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null adds nothing, so the sent map holds only hidden field values and
				// nulls for input fields.
				complete(null);
			}
		});
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		return false;
	}
}
