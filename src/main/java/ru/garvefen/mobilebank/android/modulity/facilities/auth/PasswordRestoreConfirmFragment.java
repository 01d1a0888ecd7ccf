/*
 * Confirms a password-restore code by sending the entered code with the device public key and a
 * CRC32 checksum of part of that key; on success the user moves on to setting a new password. A
 * resend link asks the server to send the code again for the stored login, and each tap disables
 * the link for five seconds until a handler message turns it back on. Both requests show known
 * result codes as inline error text and pass other failures to the shared error handler. The
 * continue button is set to 2 during a confirm request and to 0 during a resend, and returns to 1
 * when any answer arrives.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.zip.CRC32;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

public class PasswordRestoreConfirmFragment extends BaseFacilityFragment implements StateMarker {

	// Re-enables the resend link once the delay has passed
	private static class ResendHandler extends Handler {
		/**
		 * Holds the fragment weakly, so a pending delayed message does not keep a destroyed
		 * fragment in memory; if the fragment has been collected, the message is ignored.
		 */
		private final WeakReference<PasswordRestoreConfirmFragment> fragmentRef;

		public ResendHandler(PasswordRestoreConfirmFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			PasswordRestoreConfirmFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// The message's what value is not checked, so any message re-enables the link.
				fragment.resendCodeView.setEnabled(true);
			}
		}
	}

	private TextView errorText;
	private CustomEditText codeField;
	private TextView startAfreshLink;
	private ContinueButton continueButton;

	public TextView resendCodeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_password_restore_confirm, container, false);

		errorText = (TextView) view.findViewById(R.id.error);
		codeField = (CustomEditText) view.findViewById(R.id.confirm_code);
		startAfreshLink = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		resendCodeView = (TextView) view.findViewById(R.id.resend_code);

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		codeField.clearFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The screen starts with an empty, transparent error banner and the button in state 0
		// until a code is typed.
		clearError();
		continueButton.setButtonState(0);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});

		resendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestResend();
			}
		});

		codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onConfirmClick();
				}
				return false;
			}
		});

		codeField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after each edit: an empty field shows the required-code error and resets
				// the button to 0, and any text sets it to 1.
				boolean filled = editable.length() != 0;
				if (!filled) {
					codeField.setError(getString(R.string.req_activationCode));
					continueButton.setButtonState(0);
				} else {
					continueButton.setButtonState(1);
				}
			}
		});

		startAfreshLink.setOnClickListener(this::onStartAfreshClick);

		onStateChanged(this);
	}

	public void showError(String error) {
		errorText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.error_background));
		errorText.setText(error);
	}

	private void clearError() {
		errorText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		errorText.setText(null);
	}

	private void onConfirmClick() {
		confirmCode(codeField.getText().toString());
		hideSoftKeyboard();
	}

	private void onStartAfreshClick(View view) {
		restartRegistration();
	}

	private void requestResend() {
		resendCodeView.setEnabled(false);
		// A new handler is made for each tap, and the link stays off for 5000 ms whatever the
		// request's outcome. The handler is created while this click is being handled, so its
		// message is delivered on the same thread.
		new ResendHandler(this).sendEmptyMessageDelayed(1, 5000L);
		continueButton.setButtonState(0);
		clearError();
		BankApi.resendRestoreCode(LocaleStore.getLogin()).subscribe(
				new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						if (!isAdded()) {
							// we don't exist anymore
							return;
						}

						continueButton.setButtonState(1);
						// Success needs no message, and 103 and 116 have their own texts. Any
						// other result shows the generic error text and also goes to the shared
						// handler, which is called even for a null response, where no text is
						// shown.
						if (response != null && response.isSuccess()) {
							// the code has been sent again, nothing more to show
						} else if (response != null && response.getResult() == 103) {
							showError(getString(R.string.error_join_init_failed));
						} else if (response != null && response.getResult() == 116) {
							showError(getString(R.string.Password_reset_is_restricted));
						} else {
							if (response != null) {
								showError(ErrorMessages.getErrorText(response));
							}

							activityHelper.handleErrorResponse(response);
						}
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable ex) {
						if (!isAdded()) {
							return;
						}
						activityHelper.handleThrowable(ex);
						continueButton.setButtonState(1);
					}
				}
		);
	}

	private void confirmCode(String code) {
		clearError();
		continueButton.setButtonState(2);

		// The checksum covers the encoded public key from byte 20 to the end. CRC32.getValue is an
		// unsigned 32-bit value, so the string is a decimal number from 0 to 4294967295.
		byte[] publicKey = keyManager.getKeyPair().getPublic().getEncoded();
		byte[] key = Arrays.copyOfRange(publicKey, 20, publicKey.length);
		CRC32 checksum = new CRC32();
		checksum.update(key);
		String keyChecksum = String.valueOf(checksum.getValue());

		// The server receives the typed code, the key as a string from keyManager and the decimal
		// checksum.
		BankApi.confirmRestoreCode(code, keyManager.getPublicKeyString(), keyChecksum).subscribe(new Action1<MainResponse>() {
			@Override
			public void call(MainResponse response) {

				if (!isAdded()) {
					// we don't exist anymore
					return;
				}
				
				continueButton.setButtonState(1);
				// Success replaces this screen with the new-password step. Results 109 and 110
				// show the invalid-code and expired-code messages, and other results follow the
				// same generic path as a resend.
				if (response != null && response.isSuccess()) {
					replaceFragment(SetPasswordFragment.newPasswordRestoreInstance());
				} else if (response != null && response.getResult() == 109) {
					showError(getString(R.string.Invalid_confirmation_code));
				} else if (response != null && response.getResult() == 110) {
					showError(getString(R.string.Activation_code_is_expired));
				} else {
					if (response != null) {
						showError(ErrorMessages.getErrorText(response));
					}

					activityHelper.handleErrorResponse(response);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable ex) {
				if (!isAdded()) {
					return;
				}
				activityHelper.handleThrowable(ex);
				continueButton.setButtonState(1);
			}
		});
	}
}
