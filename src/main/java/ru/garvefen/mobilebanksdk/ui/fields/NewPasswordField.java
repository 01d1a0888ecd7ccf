/*
 * An editable field where a new password is typed twice. Two text watchers keep the error messages
 * on the two TextInputLayouts current as the user types. The first input shows a required error
 * when it is empty, and the confirmation input shows a mismatch error whenever the two texts
 * differ. Both watchers notify the listener after the errors are updated. For a required field,
 * validity needs a non-empty password equal to its confirmation.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.support.InputValidator;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

public class NewPasswordField extends BaseStepView {
    private final String requiredError;
    private final String mismatchError;
    private StringField stepField;
    private CustomEditText passwordInput;
    private CustomEditText confirmInput;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmLayout;

    public NewPasswordField(final Context context, final StringField stepField) {
        super(context, stepField);

        this.stepField = stepField;

        setContentLayout(LayoutIds2.fieldNewPassword);

        passwordLayout = view.findViewById(ViewIds.passwordLayout);
        passwordInput = view.findViewById(ViewIds.passwordInput);
        confirmLayout = view.findViewById(ViewIds.confirmPasswordLayout);
        confirmInput = view.findViewById(ViewIds.confirmPasswordInput);

        // The messages are read once here, so updateMatchError can compare the shown error against
        // this same string.
        requiredError = context.getString(StringIds.fieldRequired);
        mismatchError = context.getString(StringIds.passwordsMismatch);

        // Editing the first input can make or break the match, so this watcher updates both
        // errors.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRequiredError(s);
                updateMatchError();

                if (listener != null) {
                    listener.onValueChanged(NewPasswordField.this);
                }
            }
        });

        // This watcher only updates the mismatch error, because the required error belongs to the
        // first input.
        confirmInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMatchError();

                if (listener != null) {
                    listener.onValueChanged(NewPasswordField.this);
                }
            }
        });

        // Setting the text fires the watchers above. With a default of "abc", the first call
        // leaves the confirmation empty, so the mismatch error appears. The second call makes both
        // texts "abc" and clears that error again.
        passwordInput.setText(stepField.defaultValue);
        confirmInput.setText(stepField.defaultValue);

        passwordInput.setHint(stepField.placeholder);
    }

    /**
     * The required error is shown only for a required field with empty text. Otherwise the error
     * is cleared, but only if one is present, which avoids redundant setErrorText calls.
     */
    private void updateRequiredError(Editable s) {
        if (stepField.required && s.length() <= 0) {
            InputValidator.setErrorText(passwordLayout, requiredError);
        } else if (passwordLayout.getError() != null
                && passwordLayout.getError().length() > 0) {
            InputValidator.setErrorText(passwordLayout, "");
        }
    }

    private void updateMatchError() {
        if (passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            if (confirmLayout.getError() != null && confirmLayout.getError().length() > 0) {
                InputValidator.setErrorText(confirmLayout, "");
            }
        } else {
            // The mismatch message is set only if that exact message is not already showing.
            if (confirmLayout.getError() == null || !mismatchError.equals(confirmLayout.getError().toString())) {
                InputValidator.setErrorText(confirmLayout, mismatchError);
            }
        }
    }

    /**
     * Empty passwords never count as matching: two empty inputs give false even though the strings
     * are equal.
     */
    private boolean passwordsMatch() {
        return passwordInput.getText().length() > 0
                && passwordInput.getText().toString().equals(confirmInput.getText().toString());
    }

    @Override
    public Object getValue() {
        if (stepField.required || passwordsMatch()) {
            return confirmInput.getText().toString();
        }

        return null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        // The field counts as empty only when both inputs are empty.
        return passwordInput.getText().length() <= 0 && confirmInput.getText().length() <= 0;
    }

    @Override
    public boolean isValid() {
        // An optional field is valid even when the two texts differ.
        return !stepField.required || passwordsMatch();
    }
}
