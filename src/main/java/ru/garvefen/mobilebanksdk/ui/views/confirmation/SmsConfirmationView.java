/*
 * Confirmation step for an SMS code: the typed code is the confirmation value, and the user can
 * ask for a new code. A resend first notifies smsRequester with this view. It then calls
 * BankApi.resendSmsCode for transRef and switches the progress, button, hint and title views based
 * on the result. setCallbacks connects the keyboard Done action to the complete callback and every
 * text change to the change callback.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import rx.functions.Action1;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class SmsConfirmationView extends FrameLayout
		implements ConfirmationView, StateMarker {

	private final String transRef;
	private final StateObserver smsRequester;
	/**
	 * String resource shown as the title after a successful resend.
	 */
	private final int confirmTextRes;

	private EditText codeInput;
	private TextView titleView;
	private View resendView;
	private View progressView;
	private TextInputLayout codeLayout;
	private View firstResendButton;
	private View secondResendButton;

	public SmsConfirmationView(Context context, String transRef, StateObserver smsCodeReceiverRequester,
			int confirmText) {
		super(context);
		this.transRef = transRef;
		this.smsRequester = smsCodeReceiverRequester;
		this.confirmTextRes = confirmText;

		init();
	}

	private void bindViews() {
		titleView = findViewById(ViewIds.confirm_title);
		resendView = findViewById(ViewIds.resend_hint);
		codeLayout = findViewById(ViewIds.code_layout);
		codeInput = findViewById(ViewIds.code_input);
		firstResendButton = findViewById(ViewIds.resend_button);
		secondResendButton = findViewById(ViewIds.resend_button_second);
		progressView = findViewById(ViewIds.resend_progress);
	}

	private void init() {
		// In the editor only a label with the class name is added. The fields set by bindViews
		// stay null, so the other methods can't be used there.
		if (isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.edit_mode_background));
			TextView textView = new TextView(getContext());
			android.widget.LinearLayout.LayoutParams layoutParams;
			layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(layoutParams);
			textView.setText(SmsConfirmationView.class.getSimpleName());
			addView(textView);
			return;
		}
		LayoutInflater.from(getContext()).inflate(LayoutIds2.sms_confirmation_view, this);
		bindViews();
		codeInput.addTextChangedListener(new TextInputLengthWatcher(codeLayout, 0, 0));
		// When the module property is on, the field switches to the phone keypad input type.
		if (ModuleProperties.isOptDigitsEnabled()) {
			codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		firstResendButton.setOnClickListener(this::onFirstResendClick);
		secondResendButton.setOnClickListener(this::onSecondResendClick);
	}

	private void onFirstResendClick(View view) {
		// Passes resendView, not the button, as the view to hide during the request and show again
		// on failure.
		resend(resendView);
	}

	private void onSecondResendClick(View view) {
		resend(secondResendButton);
	}

	private void requestCode() {
		if (smsRequester != null) {
			smsRequester.onStateChanged(this);
		}
	}

	/**
	 * Clearing the code also fires any change-callback watcher, so the host sees the value become
	 * empty. smsRequester is notified before the request is sent. On success the progress and the
	 * second button are hidden, the hint is shown and the title changes. On failure the error is
	 * passed to ErrorHandler and the hidden view comes back.
	 */
	private void resend(View button) {
		progressView.setVisibility(VISIBLE);
		button.setVisibility(INVISIBLE);
		codeInput.setText("");
		requestCode();
		// resend code and swap to hint instead of button
		final ErrorHandler errorHandler = new ErrorHandler(getContext());
		BankApi.resendSmsCode(transRef).subscribe(
				new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						progressView.setVisibility(INVISIBLE);
						secondResendButton.setVisibility(INVISIBLE);
						resendView.setVisibility(VISIBLE);
						titleView.setText(confirmTextRes);
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						errorHandler.handleThrowable(throwable);
						progressView.setVisibility(INVISIBLE);
						button.setVisibility(VISIBLE);
					}
				});
	}

	@Override
	public void setCallbacks(ActionCallback completeCallback, ActionCallback changeCallback) {

		// Replaces any earlier editor listener. Returning false lets the default handling of the
		// action still run.
		codeInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE && completeCallback != null) {
				completeCallback.run();
			}
			return false;
		});
		// Watchers are added, not replaced, so each call to setCallbacks adds another change
		// watcher.
		codeInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (changeCallback != null) {
					changeCallback.run();
				}
			}
		});
	}

	@Override
	public boolean isConfirmed() {
		String confirmVal = getConfirmVal();
		// Any non-empty text counts as confirmed. The length of the code is not checked here.
		return (confirmVal != null && !confirmVal.isEmpty());
	}

	@Override
	public String getConfirmVal() {
		return codeInput.getText().toString();
	}

	@Override
	public int getErrorMessage() {
		// Returns the same resource whatever the current input is.
		return StringIds.sms_code_required;
	}

	@Override
	public View getView() {
		// Returns the view itself, so repeated calls give the same instance, unlike
		// AgreementConfirmation, which inflates a new one each time.
		return this;
	}
}
