/*
 * Login screen for a returning user: the stored login is shown read-only, formatted as a phone,
 * and only the password is entered. Because the login goes to the presenter as null, it is neither
 * overwritten nor saved again. As in the other login screen, bindViews must come before presenter
 * construction, because the constructor calls setLogin and may call addAdditionalView right away.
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
import ru.garvefen.mobilebanksdk.support.FormatUtils;
import ru.garvefen.mobilebanksdk.ui.input.ButtonStateWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.OffersView;

public class SavedLoginFragment extends AuthFragment implements LoginView {


    private View resetPasswordView;
    private View startAfreshView;
    private EditText passwordField;
    /**
     * Display-only TextView, unlike the other screen's EditText; it is filled only by setLogin.
     */
    private TextView loginView;
    private ContinueButton continueButton;
    private OffersView offersView;
    private LoginPresenter presenter;
    private LinearLayout additionalContainer;

    private void bindViews(View view) {
        resetPasswordView = view.findViewById(R.id.reset_password);
        passwordField = (EditText) view.findViewById(R.id.password);
        startAfreshView = view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);
        loginView = (TextView) view.findViewById(R.id.login);
        offersView = (OffersView) view.findViewById(R.id.view_offers);
        additionalContainer = (LinearLayout) view.findViewById(R.id.container_additional);
    }

    /**
     * Returning false lets the keyboard's default Done handling continue after submitting.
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
        // Yes leads to onResignConfirmed, which through the presenter resets the money storage
        // config and opens registration.
        DialogUtils.showYesNoDialog(getContext(), -1,
                R.string.resign_alert, this::onResignConfirmed, null);
    }

    private void onResetPasswordClick(View view) {
        addFragment(new PasswordResetFragment(), true);
    }

    private void submitLogin() {
        // a null login makes the presenter use the stored one
        presenter.login(null,
                passwordField.getText().toString());
        hideSoftKeyboard();
    }

    public static SavedLoginFragment newInstance() {
        return new SavedLoginFragment();
    }

    @Override
    public void showOffers(List<NewsItem2> offers) {
        // Unlike the editable screen there is no null check, so the layout must contain
        // view_offers or an offers response will throw.
        offersView.setOffers(getFragmentManager(), offers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_login, container, false);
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
        // Each view creation builds a new presenter, which fetches offers and reads the stored
        // login again.
        presenter = new LoginPresenterImpl(this);
        setPresenter(presenter);

        // KASSA hides password reset and the description; unlike the other screen, the
        // have-account text is left as laid out.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            resetPasswordView.setVisibility(View.GONE);
            view.findViewById(R.id.login_description).setVisibility(View.GONE);
        }

        // The watcher gets only the password field, as the login cannot be edited here.
        passwordField.addTextChangedListener(new ButtonStateWatcher(continueButton, passwordField));
        passwordField.setOnEditorActionListener(this::onEditorAction);
        continueButton.setOnClickListener(this::onLoginClick);
        startAfreshView.setOnClickListener(this::onResignClick);
        resetPasswordView.setOnClickListener(this::onResetPasswordClick);
    }

    @Override
    public void addAdditionalView(View view) {
        additionalContainer.addView(view);
    }

    @Override
    public void setLogin(String login) {
        // The presenter constructor passes LocaleStore's saved login here, and formatting it for
        // display is left to FormatUtils.formatPhone.
        loginView.setText(FormatUtils.formatPhone(login));
    }
}
