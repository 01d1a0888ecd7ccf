/*
 * Shows a payment step that only displays text. The constructor picks the first field that is both
 * an output and a StringField, inflates the output layout, puts that field's value into the text
 * view, and makes the continue button finish the step with complete(null). When the step, its
 * field list or a matching field is missing, the constructor returns early and getView yields
 * null.
 */
package ru.garvefen.module.components.payment.output;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import resources.payment.step.ids.LayoutIds;
import resources.payment.step.ids.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.module.components.payment.step.PaymentStep;

public class OutputStepView extends PaymentStep
{
	private View			view;

	public OutputStepView(Context context, DynamicStep step, OnCompleteListener onCompleteListener)
	{
		super(step, onCompleteListener);

		if (step == null || step.fields == null)
			return;

		StringField field = null;

		// Stops at the first match, so any later output string fields are ignored.
		for (FormField nextField : step.fields)
		{
			boolean isOutput = nextField.clazz == FormField.FieldDirection.OUTPUT;
			boolean isString = nextField instanceof StringField;
			if (isOutput && isString)
			{
				field = (StringField)nextField;
				break;
			}
		}

		if (field == null)
			return;

		view = LayoutInflater.from(context).inflate(LayoutIds.outputStep, null);

		TextView outputTextView = (TextView)view.findViewById(ViewIds.outputText);
		ContinueButton continueButton = (ContinueButton)view.findViewById(ViewIds.continueButton);

		outputTextView.setText(field.value);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				complete(null);
			}
		});
	}

	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors)
	{
		// No field here takes input, so validation errors are never applied and false is returned.
		return false;
	}
}
