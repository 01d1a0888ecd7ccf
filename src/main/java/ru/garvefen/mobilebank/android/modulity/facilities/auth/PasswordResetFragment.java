/*
 * Lets the user request a password reset for the stored login or call one of the configured phone
 * numbers. onCreateView builds one dial button per entry of a string array, with optional labels
 * from a second array. Continue sends the reset request; success replaces this fragment with
 * PasswordRestoreConfirmFragment, and failures show text in an inline error view, which clearError
 * hides again before each request.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rx.functions.Action1;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * Сброс пароля.
 */
public class PasswordResetFragment extends BaseFacilityFragment {
	private ContinueButton continueButton;
	private TextView startAfreshView;
	private TextView errorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Создание линейки телефонов
		View view = inflater.inflate(R.layout.request_password_reset_fragment, container, false);
		Resources resources = getResources();
		String[] phones = resources.getStringArray(R.array.phone_reset_pass);
		String[] names = resources.getStringArray(R.array.phone_reset_pass_labels);
		LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.phone_layout);
		// A label is used only when both arrays have the same length and that entry is not null;
		// for example names ["Support"] and phones ["123"] give "Support 123", while arrays of
		// different lengths show bare numbers on every button.
		if (phones.length > 0) {
			Button phoneButton = null;
			for (int i = 0; i < phones.length; i++) {
				phoneButton = (Button) inflater.inflate(R.layout.reset_pass_phone_button, null);
				String phone = phones[i];
				String name = names.length == phones.length && names[i] != null ? String.format("%s %s", names[i], phone) : phone;
				phoneButton.setText(name);
				// phone is a fresh local in each pass, so every button dials its own number.
				phoneButton.setOnClickListener(v -> IntentLauncher.dialPhone(v.getContext(), phone));
				phoneLayout.addView(phoneButton);
			}
			// After the loop this holds the last button added, which alone gets the bottom-cell
			// background.
			if (phoneButton != null) {
				phoneButton.setBackgroundResource(R.drawable.cell_bottom);
			}
		}

		errorView = (TextView) view.findViewById(R.id.error);
		startAfreshView = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		clearError();

		startAfreshView.setOnClickListener(this::onStartAfreshClicked);
		// For the FINANCE flavor no reset request can be started here; only the call buttons and
		// start-afresh remain.
		if (BankFlavor.getCurrent() == BankFlavor.FINANCE) {
			continueButton.setVisibility(View.GONE);
		} else {
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPasswordReset();
					hideSoftKeyboard();
				}
			});
		}
	}

	private void clearError() {
		// A transparent background with null text hides the error view; getActivity must be
		// non-null at this point.
		int color = ContextCompat.getColor(getActivity(), R.color.transparent);
		errorView.setBackgroundColor(color);
		errorView.setText(null);
	}

	private void onStartAfreshClicked(View view) {
		restartRegistration();
	}

	/**
	 * Запрос на сброс пароля.
	 */
	private void requestPasswordReset() {
		clearError();
		// State 2 lasts for the request; both callbacks put it back to 1, except when a detached
		// fragment drops the result.
		continueButton.setButtonState(2);
		BankApi.requestPasswordReset(LocaleStore.getLogin())
				.subscribe(new Action1<MainResponse>() {
					@Override
					public void call(MainResponse response) {
						if (!isAdded()) return;
						continueButton.setButtonState(1);
						// Success is checked first, then results 103 and 116 get their own texts.
						// Any other result goes to activityHelper. A null response shows no inline
						// message.
						if (response != null && response.isSuccess()) {
 							// Put into the container that holds this fragment's view, through the
 							// base class's replaceFragment.
 							replaceFragment(new PasswordRestoreConfirmFragment());
						} else if (response != null && response.getResult() == 103) {
							showInlineError(getString(R.string.error_join_init_failed));
						} else if (response != null && response.getResult() == 116) {
							showInlineError(getString(R.string.Password_reset_is_restricted));
						} else {
							if (response != null) {
								// Other results get both inline text and activityHelper handling.
								showInlineError(ErrorMessages.getErrorText(response));
							}
							activityHelper.handleErrorResponse(response);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Errors thrown by the request reach only activityHelper; the inline view
						// stays as clearError left it.
						activityHelper.handleThrowable(throwable);
						continueButton.setButtonState(1);
					}
				});
	}

	private void showInlineError(String message) {
		// The error background makes the message stand out against the transparent state set by
		// clearError.
		int color = ContextCompat.getColor(getActivity(), R.color.error_background);
		errorView.setBackgroundColor(color);
		errorView.setText(message);
	}
}
