/*
 * Lets the user change their password with three text fields and a confirm button. The new and
 * confirm fields are validated again whenever their focus changes, and the button sends the change
 * to BankApi only when validation passes. On a successful reply the screen is popped from the back
 * stack and each registered PasswordChangeListener gets the new password; failures go to the
 * inherited activityHelper. The listeners are attached in onViewCreated, after onCreateView has
 * bound the views.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.security.password.PasswordChangeListener;
import ru.garvefen.mobilebanksdk.support.PasswordValidator;

public class PasswordSettingFragment extends BaseContainerActivity {

    @BindView(R.id.current_password)
    EditText currentPassView;
    @BindView(R.id.new_password)
    EditText newPassView;
    @BindView(R.id.confirm_password)
    EditText confirmPassView;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Validation runs again on click because the focus listeners fire only when focus
                // moves, and the user may press the button while still in a field.
                if (!isInputValid()) {
                    return;
                }
                String currentPass = currentPassView.getText().toString();
                // Declared final so the response callback can pass it to the listeners once the
                // request completes.
                final String newPass = newPassView.getText().toString();
                BankApi.changePassword(currentPass, newPass)
                        .subscribe(new Action1<MainResponse>() {
                            @Override
                            public void call(final MainResponse response) {
                                // The reply arrives later, so nothing is done if getActivity()
                                // returns null by then.
                                if(getActivity() == null) {
                                    return;
                                }
                                if (response.isSuccess()) {
                                    // On success the screen is popped first, then the registered
                                    // modules are notified.
                                    getFragmentManager().popBackStack();
                                    // notify registered modules about the new password
                                    for (PasswordChangeListener listener : ModuleRegistry.getInstances(PasswordChangeListener.class)) {
                                        listener.onPasswordChanged(newPass);
                                    }
                                } else {
                                    activityHelper.handleErrorResponse(response);
                                }
                            }
                        }, BankApi.errorHandler(activityHelper));
            }
        });
    }

    /**
     * Used by the click handler; it sets the same field errors that the focus checks show.
     */
    private boolean isInputValid() {
        return validateInputs();
    }

    private void onNewPassFocusChanged(final View view, final boolean hasFocus) {
        validateInputs();
    }

    private void onConfirmPassFocusChanged(final View view, final boolean hasFocus) {
        validateInputs();
    }

    /**
     * Puts an error on each field that fails and returns true only when both checks pass. For
     * example, with "abc" and "abd" the confirm field gets the mismatch error, the new field also
     * gets the validator's message if "abc" is rejected, and the result is false. Both checks
     * always run, so both errors can appear at once.
     */
    private boolean validateInputs() {
        String newPass = newPassView.getText().toString();
        String confirmPass = confirmPassView.getText().toString();
        boolean passwordsMatch = newPass.equals(confirmPass);
        if (!passwordsMatch) {
            confirmPassView.setError(getString(R.string.error_req_pass));
        }
        PasswordValidator passwordValidator = new PasswordValidator(newPass);
        if (!passwordValidator.isValid()) {
            newPassView.setError(passwordValidator.getErrorMessage());
        }
        return passwordsMatch && passwordValidator.isValid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_setting_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        // The current password field gets a listener that does nothing, so it is not checked on
        // focus change.
        currentPassView.setOnFocusChangeListener((v, hasFocus) -> {});
        newPassView.setOnFocusChangeListener((v, hasFocus) -> onNewPassFocusChanged(v, hasFocus));
        confirmPassView.setOnFocusChangeListener((v, hasFocus) -> onConfirmPassFocusChanged(v, hasFocus));
    }
}
