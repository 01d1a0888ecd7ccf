/*
 * Shows a failed server response as a message screen with one confirm button, whose tap either
 * goes back or finishes the hosting activity depending on the result code. It is built with no
 * step and no listener, so it never reports completion through PaymentStep.complete.
 */
package ru.garvefen.module.components.payment.output;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.module.components.payment.step.PaymentStep;

public class ErrorStep extends PaymentStep {
	private Activity activity;
	private View view;
	private MainResponse response;

	public ErrorStep(Activity activity, MainResponse response) {
		super(null, null);
		this.activity = activity;
		this.response = response;

		view = LayoutInflater.from(activity).inflate(LayoutIds.error_step, null);
		TextView errorText = (TextView)view.findViewById(ViewIds.error_text);
		Button confirm = (Button)view.findViewById(ViewIds.confirm_button);

		ErrorHandler errorHandler = new ErrorHandler(activity);
		// The message text comes from ErrorHandler's default message for the whole response.
		errorText.setText(errorHandler.getDefaultMessage(response));

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
	}

	private void onButtonClick() {
		// result code 115 returns to the previous screen, any other closes the activity
		if (response.getResult() == 115) {
			activity.onBackPressed();
		} else {
			activity.finish();
		}
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		// There are no input fields here, so validation errors are never consumed.
		return false;
	}
}
