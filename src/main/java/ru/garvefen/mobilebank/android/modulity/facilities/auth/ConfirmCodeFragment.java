/*
 * Screen where the user enters a confirmation code, with buttons to resend the code or restart
 * registration. Submitting trims the code and sends it with the device's public key and a CRC32
 * checksum of that key. On success the flow moves to a SetPasswordFragment built without
 * arguments, so it runs in set-password mode. Every network callback first checks isAdded(). The
 * continue button is in state 0 while the field is empty, 2 while a request runs, and 1 when input
 * can be sent. Listeners are attached in onViewCreated, after onCreateView has looked up the views
 * they use.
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

import java.security.PublicKey;
import java.util.Arrays;
import java.util.zip.CRC32;

import rx.functions.Action1;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

public class ConfirmCodeFragment extends BaseFacilityFragment implements StateMarker {

    private CustomEditText codeInput;
    private TextView restartButton;
    private ContinueButton continueButton;
    private TextView resendButton;

    /**
     * Requests a new code for the given login; a successful response only ends the progress state,
     * and a failure is routed by its result code.
     */
    private void resendCode(String msisdn) {

        // disable button and show progress
        continueButton.setButtonState(2);

        BankApi
                .resendConfirmationCode(msisdn)
                .subscribe(new Action1<MainResponse>() {
                    @Override
                    public void call(MainResponse result) {

                        // When isAdded() is false the response is dropped and the button keeps its
                        // progress state.
                        if (!isAdded()) {
                            return;
                        }

                        // hide progress
                        continueButton.setButtonState(1);

                        // A null result falls through to the final branch and is passed to
                        // handleErrorResponse as null.
                        if (result == null || !result.isSuccess()) {
                            // Code 113 returns the user to a fresh LoginFragment, 116 shows a
                            // fixed alert, and 103 and every other failure code go to
                            // handleErrorResponse.
                            if (result != null && result.getResult() == 113) {
                                replaceFragment(LoginFragment.newInstance());
                            } else if (result != null && result.getResult() == 103){
                                activityHelper.handleErrorResponse(result);
                            } else if (result != null && result.getResult() == 116){
                                activityHelper.showAlert(R.string.error_mobile_banking_is_unavailable);
                            } else {
                                activityHelper.handleErrorResponse(result);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        activityHelper.handleThrowable(throwable);
                        // hide progress
                        continueButton.setButtonState(1);
                    }
                });

    }

    /**
     * No length check happens here; the text is sent as typed and trimmed later in confirmCode.
     */
    private void submitCode() {
        confirmCode(codeInput.getText().toString());
        hideSoftKeyboard();
    }

    private void onRestartClicked(View ignored) {
        restartRegistration();
    }

    private void confirmCode(String code) {

        // The checksum covers the encoded public key from byte 20 to its end, so the encoding must
        // be at least 20 bytes long or copyOfRange throws; for a 294-byte encoding, CRC32 runs
        // over the last 274 bytes.
        PublicKey publicKey = keyManager.getKeyPair().getPublic();
        byte[] data = publicKey.getEncoded();
        int offset = 20;
        byte[] keyTail = Arrays.copyOfRange(data, offset, data.length);
        CRC32 checksum = new CRC32();
        checksum.update(keyTail);
        // getValue gives an unsigned 32-bit value held in a long, so the decimal string sent is
        // never negative and ranges from 0 to 4294967295.
        long keyChecksum = checksum.getValue();

        // disable button and show progress
        continueButton.setButtonState(2);

        BankApi
                .confirmUser(code.trim(), keyManager.getPublicKeyString(), String.valueOf(keyChecksum))
                .subscribe(new Action1<MainResponse>() {
                    @Override
                    public void call(MainResponse result) {
                        if (!isAdded()) {
                            return;
                        }
                        // Only failures restore the button; on success the fragment is replaced
                        // and the button is left in its progress state.
                        if (result == null || !result.isSuccess()) {
                            activityHelper.handleErrorResponse(result);
                            // hide progress
                            continueButton.setButtonState(1);
                        } else {
                            // With no arguments, SetPasswordFragment keeps isPasswordRestore false
                            // and calls setPassword rather than restorePassword.
                            replaceFragment(new SetPasswordFragment());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!isAdded()) {
                            return;
                        }
                        activityHelper.handleThrowable(throwable);
                        // hide progress
                        continueButton.setButtonState(1);
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view references stored here are used by every later listener and network callback,
        // so this lookup must run before onViewCreated wires them.
        View view = inflater.inflate(R.layout.fragment_enter_confirm_user, container, false);

        // find view
        codeInput = (CustomEditText) view.findViewById(R.id.confirm_code);
        restartButton = (TextView) view.findViewById(R.id.start_afresh);
        continueButton = (ContinueButton) view.findViewById(R.id.button);
        resendButton = (TextView) view.findViewById(R.id.resend_code);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The code field gives up focus whenever the fragment stops.
        codeInput.clearFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init button
        continueButton.setButtonState(0);

        // init view logic
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field sets an error on the input and puts the button in state 0; any
                // non-empty text, even only spaces, enables it with state 1.
                boolean isEnabled = editable.length() != 0;

                if (!isEnabled) {
                    codeInput.setError(getString(R.string.req_activationCode));
                    continueButton.setButtonState(0);
                } else{
                    continueButton.setButtonState(1);
                }
            }
        });

        restartButton.setOnClickListener(this::onRestartClicked);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 is set first, but resendCode switches straight to state 2 for the
                // request and to 1 when a response arrives.
                continueButton.setButtonState(0);

                // The value passed as msisdn is the login stored in LocaleStore.
                resendCode(LocaleStore.getLogin());
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false leaves the event unconsumed, so
                // the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitCode();
                }
                return false;
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        // Reports this fragment, a StateMarker, through onStateChanged once every listener is in
        // place.
        onStateChanged(this);
    }

}
