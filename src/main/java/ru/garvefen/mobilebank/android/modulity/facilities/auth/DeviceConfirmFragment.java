/*
 * Confirms this device for registration. When its view is created it calls attachDevice with the
 * key manager's public key string and key alias to request a code, showing a non-cancelable
 * progress dialog until the answer. The user types the code, and Continue or the keyboard Done
 * action sends it with the device name to confirmDevice. On success the password given to the
 * constructor goes to finishLogin; failures go to activityHelper. The continue button uses state 0
 * for empty input, 1 once there is input or after a failed request, and 2 while confirmation runs.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

/**
 * Подтверждение регистрации устройства.
 */
public class DeviceConfirmFragment extends BaseFacilityFragment implements StateMarker {
	private TextView resendView;
	private ProgressDialog progressDialog;
	private CustomEditText codeInput;
	private TextView deviceNameView;
	private TextView startAfreshView;
	private ContinueButton continueButton;
	private String code;
	/**
	 * Null when the no-argument constructor is used, in which case finishLogin receives null.
	 */
	private String password;

	public DeviceConfirmFragment() {
		super();
	}

	/**
	 * The password is kept until confirmation succeeds, then handed to finishLogin.
	 */
	@SuppressLint("ValidFragment")
	public DeviceConfirmFragment(String password) {
		super();
		this.password = password;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_confirm_dev, container, false);
		codeInput = (CustomEditText) view.findViewById(R.id.confirm_code);
		deviceNameView = (TextView) view.findViewById(R.id.device_name);
		startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		resendView = (TextView) view.findViewById(R.id.resend_code);
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		codeInput.clearFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, so each new view sends a new attachDevice request; false
		// keeps the toast from showing for this first request.
		requestCode(false);
		// Only the default text: onContinueClicked sends whatever this view holds at that moment.
		deviceNameView.setText(Build.BRAND + " " + Build.MODEL);
		continueButton.setButtonState(0);

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked: empty text shows the required-parameter error and
				// ends in state 0, and any other text ends in state 1.
				boolean notEmpty = s.length() != 0;
				continueButton.setButtonState(1);
				if (!notEmpty) {
					codeInput.setError(getString(R.string.error_req_param));
					continueButton.setButtonState(0);
				} else {
					continueButton.setButtonState(1);
				}
			}
		};
		// The phone input type is set before the watcher and Done listener are attached.
		if (ModuleProperties.isOptDigitsEnabled()) {
			codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		codeInput.addTextChangedListener(watcher);
		startAfreshView.setOnClickListener(this::onStartAfreshClicked);
		resendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 lasts only until onCodeSent sets it again from the input length.
				continueButton.setButtonState(0);
				requestCode(true);
			}
		});

		TextView.OnEditorActionListener onDone = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_DONE confirms; returning false leaves the action unconsumed, so
				// the default Done handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onContinueClicked();
				}
				return false;
			}
		};
		codeInput.setOnEditorActionListener(onDone);
		// The same listener is on the device name, so Done there also sends the code.
		deviceNameView.setOnEditorActionListener(onDone);
		continueButton.setOnClickListener(this::onContinueButtonClick);
		onStateChanged(this);
	}

	private void onStartAfreshClicked(View view) {
		restartRegistration();
	}

	private void onContinueButtonClick(View v) {
		onContinueClicked();
	}

	/**
	 * Подтверждение регистрации устройства.
	 *
	 * @param MTAN
	 * @param DeviceName
	 */
	private void confirmDevice(String MTAN, String DeviceName) {
		// State 2 stays until an outcome; failures reset it to 1, while on success
		// restoreButtonState is handed to finishLogin as the cancel callback, so state 1 returns
		// only if that step is cancelled.
		continueButton.setButtonState(2);
		addSubscription(BankApi.confirmDevice(MTAN, keyManager.getPublicKeyString(), DeviceName)
				.subscribe(new Action1<MainResponse>() {
					private void restoreButtonState() {
						continueButton.setButtonState(1);
					}

					@Override
					public void call(MainResponse result) {
						// A result that arrives after the fragment is detached is dropped, so no
						// login step starts from a detached fragment.
						if (!isAdded()) return;
						if (result != null && result.isSuccess()) {
							finishLogin(password, ()->restoreButtonState());
						} else {
							// Null and unsuccessful results both go to activityHelper.
							activityHelper.handleErrorResponse(result);
							continueButton.setButtonState(1);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						activityHelper.handleThrowable(throwable);
						continueButton.setButtonState(1);
					}
				}));
	}

	private void onContinueClicked() {
		// The Done action also reaches here whatever the button state is, so the code is sent
		// exactly as typed, empty or not.
		code = codeInput.getText().toString();
		String name = deviceNameView.getText().toString();
		confirmDevice(code, name);
		hideSoftKeyboard();
	}

	private void requestCode(final boolean isResend) {
		// The dialog is dismissed by onCodeSent or by onConfirmError, the two outcomes of the
		// attachDevice call.
		showProgress();
		// The code request sends the public key string and key alias from keyManager.
		addSubscription(BankApi.attachDevice(keyManager.getPublicKeyString(), keyManager.getKeyAlias())
				.subscribe(response->onCodeSent(isResend, response), e -> onConfirmError(e)));
	}

	private void onCodeSent(boolean isResend, MainResponse result) {
		hideProgress();
		// The state is rebuilt from the current input because the user may have typed while the
		// request ran.
		if (codeInput.getText().length() > 0) {
			continueButton.setButtonState(1);
		} else {
			continueButton.setButtonState(0);
		}
		// isSuccess is not checked here: any non-null response to a resend shows the code-sent
		// toast.
		if (result != null && isResend) {
			Toast.makeText(getContext(), R.string.op_confirm_otp_sended, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only the attachDevice error path leads here; confirmDevice errors are handled in its own
	 * callback.
	 */
	private void onConfirmError(Throwable throwable) {
		hideProgress();
		activityHelper.handleThrowable(throwable);
		continueButton.setButtonState(1);
	}

	private void showProgress() {
		progressDialog = DialogUtils.createNonCancelableProgress(getContext());
		progressDialog.show();
	}

	private void hideProgress() {
		// progressDialog is null until showProgress first runs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
