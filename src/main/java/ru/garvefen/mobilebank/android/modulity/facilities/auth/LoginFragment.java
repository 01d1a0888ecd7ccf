/*
 * Chooses one of three login modes from the fragment arguments and the stored login, inflates the
 * matching layout and wires a password form that sends a login request. A stored-login screen may
 * also host an extra module view, whose action is confirmed in onStart and cancelled in onStop.
 * The login response either finishes login or routes to device confirmation, an update dialog, the
 * expired-password screen or the shared error handler. Rooted devices, and a stored-login mode
 * with no login on file, are sent elsewhere before any listener is set.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import rx.functions.Action1;

import ru.garvefen.mobilebank.android.factory.ModuleFactory;
import ru.garvefen.mobilebank.android.fragment.step.ChangeExpiredPassFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.helpers.Availability;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class LoginFragment extends BaseFacilityFragment {

	private EditText passwordField;
	private ContinueButton continueButton;
	private TextView loginText;
	private View resetPasswordView;
	private TextView startAfreshLink;

	private View savedLoginView;
	private EditText savedLoginField;

	private OffersView offersView;
	private LinearLayout additionalContainer;
	private View haveAccountView;

	/**
	 * Created when the field is initialized, so the rooted-device check in onViewCreated has a
	 * guard on every instance.
	 */
	private Availability accessGuard = ModuleFactory.createModule();
	private ViewModule.ActionCallback loginFeature;

	/**
	 * This default is kept when the fragment has no arguments or when the complete-login flag is
	 * false.
	 */
	private LoginMode mode = LoginMode.SAVED_LOGIN;

	/**
	 * Always sets the complete-login flag, so instances built here never start in SAVED_LOGIN
	 * mode.
	 */
	public static LoginFragment newInstance() {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_complete_login", true);
		fragment.setArguments(bundle);

		return fragment;
	}

	private enum LoginMode {
		ENTER_LOGIN,
		SAVED_LOGIN,
		ALREADY_REGISTERED
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String savedLogin = LocaleStore.getLogin();

		String modeExtra = "is_complete_login";
		// With the flag set, a stored login picks ENTER_LOGIN and an empty one picks
		// ALREADY_REGISTERED; without the flag the mode stays SAVED_LOGIN.
		if (getArguments() != null && getArguments().getBoolean(modeExtra)) {
			mode = LoginMode.ENTER_LOGIN;
			if (StringUtils.isEmpty(savedLogin)) {
				mode = LoginMode.ALREADY_REGISTERED;
			}
		}

		// SAVED_LOGIN has its own layout, while the other two modes share fragment_login, from
		// which the saved-login views are read below.
		int layout = mode == LoginMode.SAVED_LOGIN
				? R.layout.fragment_saved_login
				: R.layout.fragment_login;
		View view = inflater.inflate(layout, container, false);
		haveAccountView = view.findViewById(R.id.text_have_account);
		resetPasswordView = view.findViewById(R.id.reset_password);
		passwordField = (CustomEditText) view.findViewById(R.id.password);
		startAfreshLink = (TextView) view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		loginText = (TextView) view.findViewById(R.id.login);
		offersView = (OffersView) view.findViewById(R.id.view_offers);
		additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);

		if (mode != LoginMode.SAVED_LOGIN) {
			// Outside the KASSA flavor the logo is hidden in the shared layout; the null check
			// allows a layout that has no logo.
			if (BankFlavor.getCurrent() != BankFlavor.KASSA) {
				View logo = view.findViewById(R.id.logo);
				if (logo != null) {
					logo.setVisibility(View.GONE);
				}
			}

			savedLoginView = view.findViewById(R.id.saved_login_view);
			savedLoginField = (EditText) view.findViewById(R.id.saved_login);
			if (mode == LoginMode.ALREADY_REGISTERED) {
				// The editable login row is shown only when no login is stored, so the user can
				// type one; loginWithPassword reads from the row only while it is visible.
				int visibility = StringUtils.isBlank(savedLogin) ? View.VISIBLE : View.GONE;
				savedLoginView.setVisibility(visibility);
			}

			if (mode == LoginMode.ENTER_LOGIN) {
				// ENTER_LOGIN hides the have-account text and prefills the editable login field
				// with the stored login.
				haveAccountView.setVisibility(View.GONE);
				savedLoginField.setText(savedLogin);
			}
		}

		// The extra module view is attached only here. In other modes loginFeature stays null,
		// which is why onStop and onStart check it.
		if (mode == LoginMode.SAVED_LOGIN) {
			attachLoginFeature();
		}

		// KASSA builds hide the reset-password link and the description in every mode.
		if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
			resetPasswordView.setVisibility(View.GONE);
			view.findViewById(R.id.login_description).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the module action on stop, which pairs with onConfirm in onStart.
		if (loginFeature != null) {
			loginFeature.onCancel();
		}
		passwordField.clearFocus();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (loginFeature != null) {
			loginFeature.onConfirm();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the guard reports a rooted device, the screen is replaced before any listener is
		// set, so none of the login form is wired up.
		if (accessGuard.isDeviceRooted()) {
			replaceFragment(new RootedDeviceFragment());
			return;
		}

		// A stored-login screen with nothing stored cannot log in, so registration is restarted
		// instead of wiring up the form.
		if (mode == LoginMode.SAVED_LOGIN && !LocaleStore.hasLogin()) {
			restartRegistration();
			return;
		}

		setupInputListeners();
		
		continueButton.setButtonState(0);
		continueButton.setOnClickListener(this::onLoginClick);
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The Done action is not filtered on empty text here; loginWithPassword makes that
				// check itself.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					loginWithPassword(passwordField.getText().toString());
				}
				return false;
			}
		});

		if (mode == LoginMode.SAVED_LOGIN) {
			loginText.setText(LocaleStore.getLogin());
		}

		loadOffers();
		if (resetPasswordView != null) {
			resetPasswordView.setOnClickListener(this::onResetPasswordClick);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only ENTER_LOGIN moves focus to the password and forces the soft keyboard to stay
		// visible, because in that mode the login is already prefilled.
		if (mode == LoginMode.ENTER_LOGIN) {
			passwordField.requestFocus();

			Window window = getActivity().getWindow();
			if (window != null) {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	}

	private void showToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void onLoginClick(View view) {
		loginWithPassword(passwordField.getText().toString());
	}

	private void onResetPasswordClick(View view) {
		PasswordResetFragment fragment = new PasswordResetFragment();
		replaceFragment(fragment);
	}

	private void loginWithPassword(String password) {
		// The keyboard is hidden even when the password is empty and nothing is sent.
		hideSoftKeyboard();

		if (password.isEmpty()) {
			return;
		}

		String login = null;
		// The typed login is used only outside SAVED_LOGIN and only while its row is visible, and
		// it is saved as the stored login before the request is sent. In every other case, for
		// example ENTER_LOGIN with the row hidden, the stored login is used.
		if (mode != LoginMode.SAVED_LOGIN
				&& savedLoginView != null
				&& savedLoginView.getVisibility() == View.VISIBLE
		) {
			login = savedLoginField.getText().toString();
			LocaleStore.saveLogin(login);
		}

		if (login == null) {
			login = LocaleStore.getLogin();
		}
		attemptLogin(login, password);
	}

	private void attemptLogin(String login, String password) {
		// State 2 is held while the request is out. restoreButton and the error paths set it back
		// to 1, but the device-confirmation and expired-password routes leave this screen without
		// resetting it.
		continueButton.setButtonState(2);
		requestLogin(password, new Action1<MainResponse>() {
			private void restoreButton() {
				continueButton.setButtonState(1);
			}

			@Override
			public void call(MainResponse response) {
				if (response == null || !response.isSuccess()) {
					if (response != null) {
						int result = response.getResult();

						switch (result) {
							// Results 107 and 106 both lead to device confirmation, which is
							// handed the password just entered.
							case 107:
							case 106:
								replaceFragment(new DeviceConfirmFragment(password));
								break;
							case 134:
								showUpdateRequiredDialog();
								continueButton.setButtonState(1);
								break;
							case 125:
								// The login is needed only here, for the expired-password screen;
								// requestLogin itself receives only the password. This route adds
								// a fragment rather than replacing the current one.
								addFragment(ChangeExpiredPassFragment.newInstance(login), true);
								break;
							default:
								activityHelper.handleErrorResponse(response);
								continueButton.setButtonState(1);
								break;
						}
					}
					return;
				}

				// On success, finishLogin takes over, with restoreButton as the callback that sets
				// the button back to state 1.
				finishLogin(
						password,
						this::restoreButton
				);
			}
		}, ex -> onLoginError(ex));
	}

	private void onLoginError(Throwable e) {
		activityHelper.handleThrowable(e);
		continueButton.setButtonState(1);
	}

	private void attachLoginFeature() {
		ViewModule module = ModuleRegistry.get(ViewModule.class);
		// If any piece is missing (no registered module, no container in the layout, or a module
		// that is unavailable), loginFeature stays null and the onStart and onStop hooks do
		// nothing.
		if (module == null || additionalContainer == null) {
			return;
		}

		boolean available = module.isAvailable();
		if (!available) {
			return;
		}

		int titleId = module.getTitleId();

		// -1 means the module has nothing to report and can be shown
		if (titleId == -1) {
			View view = module.createView(getActivity());
			additionalContainer.addView(view);

			// Picking a suggestion in the module runs the same password login as the button, and
			// the module's messages are shown as short toasts.
			loginFeature = module.createAction(this::onSuggestionPicked, this::showToast);
		}
		else {
			// Any other title id is shown as a toast, and no view or action is attached.
			Toast.makeText(getContext(), getString(titleId), Toast.LENGTH_SHORT).show();
		}
	}

	private void onSuggestionPicked(String password) {
		loginWithPassword(password);
	}

	private void loadOffers() {
		if (offersView == null) {
			return;
		}

		// Offers are optional. Errors are swallowed, and a failed response, a detached fragment or
		// a missing activity leave the offers view unchanged.
		BankApi.getOffers().subscribe(
				new Action1<OffersResponse>() {
					@Override
					public void call(OffersResponse response) {
						if (!isAdded()) {
							return;
						}

						if (!response.isSuccess()) {
							return;
						}

						FragmentActivity activity = getActivity();
						if (activity == null) {
							return;
						}

						offersView.setOffers(activity.getSupportFragmentManager(), response.getOffers());
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				}
		);
	}

	private void setupInputListeners() {
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				boolean fulfilled = text.toString().length() != 0;
				// State 0 when the field is empty, 1 otherwise.
				continueButton.setButtonState(fulfilled ? 1 : 0);
				if (!fulfilled) {
					passwordField.setError(getString(R.string.error_req_param));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Start-afresh asks for confirmation first: only the Yes button restarts registration, and
		// Cancel just closes the dialog.
		startAfreshLink.setOnClickListener(this::showResignDialog);
	}

	private void showResignDialog(View view) {
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.resign_alert)
				.setPositiveButton(R.string.yes, this::onResignConfirmed)
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void onResignConfirmed(DialogInterface dialogInterface, int i) {
		restartRegistration();
	}
}
