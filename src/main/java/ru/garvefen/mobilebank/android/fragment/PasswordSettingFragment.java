package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import g.n.b_2;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.modules.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modules.listeners.PasswordChangeListener;
import ru.garvefen.mobilebanksdk.support.PasswordValidator;

/**
 * Screen for changing the password: checks the new password locally, sends it to the bank, and on
 * success passes it to the registered modules.
 */
public class PasswordSettingFragment extends BaseContainerActivity {

    @BindView
    EditText currentPassView;
    @BindView
    EditText newPassView;
    @BindView
    EditText confirmPassView;
    @BindView
    Button confirmButton;

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing is sent while the new password fails validation or differs from the
                // confirmation.
                if (!isInputValid()) {
                    return;
                }
                String currentPass = currentPassView.getText().toString();
                // Final because the asynchronous reply handler below uses it.
                final String newPass = newPassView.getText().toString();
                BankApi.changePassword(currentPass, newPass)
                        .J(new b_2<MainResponse>() {
                            @Override
                            public void g(final MainResponse response) {
                                // The reply arrives later, so nothing is done if n0() returns null
                                // by then.
                                if(n0() == null) {
                                    return;
                                }
                                if (response.isSuccess()) {
                                    T0().l();
                                    // notify registered modules about the new password
                                    for (PasswordChangeListener listener : ModuleRegistry.getInstances(PasswordChangeListener.class)) {
                                        // Each listener receives the new password as plain text.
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
     * Marks both fields with an error where it applies. Returns true only when the two entries are
     * equal and the validator accepts the new password.
     */
    private boolean validateInputs() {
        String newPass = newPassView.getText().toString();
        String confirmPass = confirmPassView.getText().toString();
        boolean passwordsMatch = newPass.equals(confirmPass);
        if (!passwordsMatch) {
            confirmPassView.setError(f1(R.string.error_req_pass));
        }
        // Only the new password is checked; the current one goes to the server unchecked.
        PasswordValidator passwordValidator = new PasswordValidator(newPass);
        if (!passwordValidator.isValid()) {
            newPassView.setError(passwordValidator.getErrorMessage());
        }
        return passwordsMatch && passwordValidator.isValid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root passed to inflate is null, so layout params set on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.password_setting_layout, null);
        ButterKnife.b(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        // Focus changes on the current-password field trigger no validation.
        currentPassView.setOnFocusChangeListener((view1, hasFocus) -> {});
        // The listener fires both when focus is gained and when it is lost, so validation runs
        // each time.
        newPassView.setOnFocusChangeListener((view12, hasFocus2) -> onNewPassFocusChanged(view12, hasFocus2));
        confirmPassView.setOnFocusChangeListener((view13, hasFocus3) -> onConfirmPassFocusChanged(view13, hasFocus3));
    }
}
