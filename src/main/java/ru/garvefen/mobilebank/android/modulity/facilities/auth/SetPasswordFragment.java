/*
 * Screen where the user picks a password, confirms it and, when the layout has the field, names
 * the device. The form is validated on every keystroke in either password field. Submitting sends
 * the password through setPassword, or through restorePassword when the fragment was created by
 * newPasswordRestoreInstance. A successful reply leads to registerDevice with the public key and
 * device name and then to finishLogin, and every registered PasswordChangeListener receives the
 * new password. onCreateView reads the restore flag from the arguments and picks the layout;
 * onViewCreated sets the device name default.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collection;

import rx.functions.Action1;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.security.password.PasswordChangeListener;
import ru.garvefen.mobilebanksdk.support.PasswordValidator;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

public class SetPasswordFragment extends BaseFacilityFragment {


    /**
     * Shared banner for server errors: showInlineError gives it the error colour and text, and
     * clearError makes it transparent and empty.
     */
    private TextView errorView;
    private TextView passwordInput;
    private TextView confirmPasswordInput;
    private TextView deviceNameInput;
    private TextView restartButton;
    private ContinueButton continueButton;
    /**
     * Device name passed to registerDevice; it starts as brand plus model and takes the input's
     * text at submit when that input exists.
     */
    private String deviceName;
    /**
     * Set only from the is_password_restore argument; true selects the restore layout and
     * restorePassword, false the default layout and setPassword.
     */
    private boolean isPasswordRestore = false;

    private void onContinueClicked(View ignored) {
        submitPassword();
    }

    /**
     * After any response, finishLogin is called with the password, and its callback returns
     * the button to state 1. A Throwable only reports the error and restores the button.
     */
    private void registerDevice(final String password, String deviceName) {
        // disable button and show progress
        continueButton.setButtonState(2);

        BankApi
            .registerDevice(keyManager.getPublicKeyString(), deviceName)
            .subscribe(new Action1<MainResponse>() {
                   @Override
                   public void call(MainResponse result) {

                       // A failed registration is reported, and finishLogin still runs below with
                       // the same password.
                       if (result == null || !result.isSuccess()) {
                           activityHelper.handleErrorResponse(result);
                       } else {
                           // hide progress
                           continueButton.setButtonState(1);
                       }
                       finishLogin(password, () -> {
                           restoreContinueButton();
                       });
                   }
               }
                , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        activityHelper.handleThrowable(throwable);
                        // hide progress
                        continueButton.setButtonState(1);
                    }
                });
    }

    private void restoreContinueButton() {
        continueButton.setButtonState(1);
    }

    private void showInlineError(String error) {
        int color = ContextCompat.getColor(getContext(), R.color.error_background);
        errorView.setBackgroundColor(color);
        errorView.setText(error);
    }

    /**
     * Runs both checks every time so each field gets its own error at once, and returns true only
     * when the entries match and PasswordValidator accepts the password; for example, "abc"
     * against an empty confirmation sets the mismatch error and returns false whatever the
     * validator says.
     */
    private boolean validateForm() {

        String password = passwordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();

        final boolean isPasswordSame = password.equals(confirm);
        if (!isPasswordSame) {
            confirmPasswordInput.setError(getString(R.string.error_req_pass));
        }

        // The validator checks only the first field; the confirmation is covered by the equality
        // test above.
        PasswordValidator passwordValidator = new PasswordValidator(password);
        if (!passwordValidator.isValid()) {
            passwordInput.setError(passwordValidator.getErrorMessage());
        }

        return isPasswordSame && passwordValidator.isValid();
    }

    /**
     * Nothing happens unless validateForm passes, and that call also marks any invalid fields.
     */
    private void submitPassword() {

        if (validateForm()) {
            final String password = this.passwordInput.getText().toString();
            // Layouts without a device_name view leave deviceName at the brand-and-model default
            // set in onViewCreated.
            if (deviceNameInput != null) {
                this.deviceName = deviceNameInput.getText().toString();
            }

            // Any banner left by an earlier failed attempt is cleared before the new request.
            clearError();

            // disable button and show progress
            continueButton.setButtonState(2);

            // hide keyboard
            hideSoftKeyboard();
            Action1<MainResponse> onSuccess = new Action1<MainResponse>() {
                @Override
                public void call(MainResponse result)
                {
                    // Device registration starts before the listeners are notified, and from here
                    // the button is driven by registerDevice's own callbacks.
                    if (result != null && result.isSuccess())
                    {
                        registerDevice(password, deviceName);
                        Collection<PasswordChangeListener> listeners = ModuleRegistry.getModules(PasswordChangeListener.class);
                        for (PasswordChangeListener listener : listeners) {
                            listener.onPasswordChanged(password);
                        }
                    } else if (result != null && result.getResult() == 114) {
                        showInlineError(getString(R.string.Password_rejected_by_the_server));
                        // hide progress
                        continueButton.setButtonState(1);
                    } else {
                        // A null result skips the inline text but is still passed to
                        // handleErrorResponse as null.
                        if (result != null) {
                            showInlineError(ErrorMessages.getErrorText(result));
                        }
                        activityHelper.handleErrorResponse(result);
                        // hide progress
                        continueButton.setButtonState(1);
                    }
                }
            };
            Action1<Throwable> onError = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable){
                    activityHelper.handleThrowable(throwable);
                    // hide progress
                    continueButton.setButtonState(1);
                }
            };
            // Both requests share the same success and error handlers; only the endpoint differs.
            if (this.isPasswordRestore) {
                BankApi.restorePassword(password)
                        .subscribe(onSuccess, onError);
            } else {
                BankApi.setPassword(password)
                        .subscribe(onSuccess, onError);
            }
        }
    }


    /**
     * Marks the fragment for restore mode through its arguments; onCreateView reads the flag and
     * picks the restore layout, and submitPassword then calls restorePassword.
     */
    public static SetPasswordFragment newPasswordRestoreInstance() {

        SetPasswordFragment setPasswordFragment = new SetPasswordFragment();

        // arguments
        Bundle args = new Bundle();
        args.putBoolean("is_password_restore", true);
        setPasswordFragment.setArguments(args);

        return setPasswordFragment;
    }


    private void clearError() {
        // A transparent background and null text undo what showInlineError sets.
        int color = ContextCompat.getColor(getContext(), R.color.transparent);
        errorView.setBackgroundColor(color);
        errorView.setText(null);
    }

    private void onRestartClicked(View ignored) {
        restartRegistration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layout = R.layout.fragment_enter_init_pass;

        // A fragment created with new and no arguments, as ConfirmCodeFragment creates it, keeps
        // isPasswordRestore false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isPasswordRestore = arguments.getBoolean("is_password_restore");
        }

        if (isPasswordRestore) {
            layout = R.layout.fragment_enter_password_restore_set_password;
        }

        View view = inflater.inflate(layout, container, false);

        // find views
        errorView = (TextView) view.findViewById(R.id.error);
        passwordInput = (TextView) view.findViewById(R.id.password);
        confirmPasswordInput = (TextView) view.findViewById(R.id.confirm_password);
        // deviceNameInput is null when the inflated layout has no device_name view, and every
        // later use checks for that.
        deviceNameInput = (TextView) view.findViewById(R.id.device_name);
        restartButton = (TextView) view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        passwordInput.clearFocus();
        confirmPasswordInput.clearFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Build.BRAND and Build.MODEL joined by one space form the default name, which is shown in
        // the field when present and kept in deviceName either way.
        String deviceInfo = Build.BRAND + " " + Build.MODEL;
        deviceName = deviceInfo;

        if (deviceNameInput != null) {
            deviceNameInput.setText(deviceInfo);
        }

        // init button
        continueButton.setButtonState(0);

        // init view logic
        clearError();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke in either password field, so field errors appear while
                // typing and the button is 1 only for a valid matching pair, otherwise 0.
                continueButton.setButtonState(validateForm() ? 1 : 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };

        // The device name field has no watcher, so editing it never changes the button state.
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);
        restartButton.setOnClickListener(this::onRestartClicked);

        // The Done action submits from the device name field when the layout has one, otherwise
        // from the confirmation field; returning false leaves the event unconsumed.
        if (deviceNameInput != null) {
            deviceNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitPassword();
                    }
                    return false;
                }
            });
        } else {
                confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            submitPassword();
                        }
                        return false;
                    }
                });

        }
        // Button clicks and the Done action both go through submitPassword, so both are gated by
        // validateForm.
        continueButton.setOnClickListener(this::onContinueClicked);
    }

}
