/*
 * Login screen where the user types both phone and password: the fields feed LoginPresenterImpl,
 * which calls back through LoginView to set button state, show offers, add the module view or
 * navigate. onViewCreated must bind views before creating the presenter, since the presenter's
 * constructor immediately writes the saved login into loginField and may add to
 * additionalContainer.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.auth.PasswordResetFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.input.ButtonStateWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;

public class PasswordLoginFragment extends AuthFragment implements LoginView {

	private View resetPasswordView;
	private View startAfreshView;
	private EditText loginField;
	private EditText passwordField;
	private ContinueButton continueButton;
	private OffersView offersView;
	private LinearLayout additionalContainer;
	private LoginPresenter presenter;

	private void bindViews(View view) {
		resetPasswordView = view.findViewById(R.id.reset_password);
		passwordField = (EditText) view.findViewById(R.id.password);
		startAfreshView = view.findViewById(R.id.start_afresh);
		continueButton = (ContinueButton) view.findViewById(R.id.button);
		loginField = (EditText) view.findViewById(R.id.saved_login);
		additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);
		offersView = (OffersView) view.findViewById(R.id.view_offers);
	}

	/**
	 * Returning false leaves the Done action unconsumed, so the keyboard's default handling still
	 * runs after the submit.
	 */
	private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitLogin();
		}
		return false;
	}

	private void onLoginClick(View view) {
		submitLogin();
	}

	private void onResignConfirmed(DialogInterface dialog, int which) {
		presenter.openRegistration();
	}

	private void onResignClick(View view) {
		// Only the confirming answer calls onResignConfirmed, which starts registration through
		// the presenter.
		DialogUtils.showYesNoDialog(getContext(), -1,
				R.string.resign_alert, this::onResignConfirmed, null);
	}

	private void onResetPasswordClick(View view) {
		addFragment(new PasswordResetFragment(), true);
	}

	private void submitLogin() {
		// The typed login is always passed, so an empty field reaches the presenter as an empty
		// string and is stored, not replaced by the saved login.
		presenter.login(loginField.getText().toString(),
				passwordField.getText().toString());
		hideSoftKeyboard();
	}

	public static PasswordLoginFragment newInstance() {
		return new PasswordLoginFragment();
	}

	@Override
	public void showOffers(List<NewsItem2> offers) {
		// Offers arrive asynchronously from the presenter; if the layout has no offers view they
		// are dropped.
		if (offersView != null) {
			offersView.setOffers(getFragmentManager(), offers);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void setButtonState(int state) {
		continueButton.setButtonState(state);
	}

	@Override
	public void onStop() {
		super.onStop();
		passwordField.clearFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		presenter = new LoginPresenterImpl(this);
		setPresenter(presenter);

		// One watcher listens to both fields, so the button state depends on login and password
		// together.
		ButtonStateWatcher buttonStateWatcher =
				new ButtonStateWatcher(continueButton, loginField, passwordField);
		loginField.addTextChangedListener(buttonStateWatcher);
		passwordField.addTextChangedListener(buttonStateWatcher);
		passwordField.setOnEditorActionListener(this::onEditorAction);

		continueButton.setOnClickListener(this::onLoginClick);
		startAfreshView.setOnClickListener(this::onResignClick);
		resetPasswordView.setOnClickListener(this::onResetPasswordClick);

		// The KASSA flavor hides password reset and the description; the have-account text is
		// hidden for every flavor.
		if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
			resetPasswordView.setVisibility(View.GONE);
			view.findViewById(R.id.login_description).setVisibility(View.GONE);
		}

		view.findViewById(R.id.text_have_account).setVisibility(View.GONE);
	}

	@Override
	public void addAdditionalView(View view) {
		// Receives the ViewModule's view from the presenter constructor, so additionalContainer
		// must be bound by then.
		additionalContainer.addView(view);
	}

	@Override
	public void setLogin(String login) {
		loginField.setText(login);
	}
}
