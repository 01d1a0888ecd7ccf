/*
 * Takes a phone number and, on submit, wipes the stored locale data, the money storage config and
 * the session, then saves the normalized number as the login and sends a join request. The
 * button's state follows the screen: 0 while the field is empty, 1 with text, and 2 while a
 * request is outstanding. The response picks what comes next: code confirmation on success, the
 * login screen for result 113, an alert for 103, and the shared error handler for anything else.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import rx.functions.Action1;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

/**
 * Screen that takes the phone number to join with and sends a join request for it,
 * moving to code confirmation on success.
 */
public class JoinPhoneFragment extends BaseFacilityFragment {

	private PhoneNumberEditText phoneInput;
	private ContinueButton submitButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_join, container, false);

		phoneInput = (PhoneNumberEditText) view.findViewById(R.id.login);
		submitButton = (ContinueButton) view.findViewById(R.id.button);

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		phoneInput.clearFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		submitButton.setButtonState(0);
		submitButton.setOnClickListener(this::onSubmitClick);

		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The Done action submits only when the field is not empty, and returning false
				// leaves the keyboard's default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_DONE && textView.length() != 0) {
					submitPhone();
				}
				return false;
			}
		});
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Any non-empty text counts as filled; clearing the field both resets the button
				// to 0 and shows the required-phone error.
				boolean fulfilled = text.toString().length() != 0;
				submitButton.setButtonState(fulfilled ? 1 : 0);
				if (!fulfilled) {
					phoneInput.setError(getString(R.string.error_req_phone));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void submitPhone() {
		// The clearing runs before saveLogin so that the new number is not wiped along with the
		// old stored data; the number is read through getNormalizeText, not as the raw field text.
		LocaleStore.clear();
		BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig().reset();
		SessionManager.getInstance().clearSession();
		String phone = phoneInput.getNormalizeText().toString();
		LocaleStore.saveLogin(phone);
		requestJoin(phone);
		hideSoftKeyboard();
	}

	private void onSubmitClick(View view) {
		submitPhone();
	}

	private void requestJoin(String phone) {
		submitButton.setButtonState(2);
		sendJoinRequest(phone, new Action1<MainResponse>() {
			@Override
			public void call(MainResponse response) {
				// Callbacks that arrive after the fragment is detached, or that carry a null
				// response, are dropped without touching the views.
				if (!isAdded() || response == null) {
					return;
				}

				submitButton.setButtonState(1);
				if (response.isSuccess()) {
					replaceFragment(new ConfirmCodeFragment());
				} else if (response.getResult() == 113) {
					// newInstance sets the complete-login flag, so the login screen opens in
					// ENTER_LOGIN mode when it finds a stored login, such as the number saved in
					// submitPhone.
					replaceFragment(LoginFragment.newInstance());
				} else if (response.getResult() == 103) {
					activityHelper.showAlert(R.string.error_join_init_failed);
				} else {
					activityHelper.handleErrorResponse(response);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				if (!isAdded()) {
					return;
				}
				activityHelper.handleThrowable(error);
				submitButton.setButtonState(1);
			}
		});

	}
}
