package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.support.InputValidator;

/**
 * Re-runs the amount check on the layout after every edit: a non-positive amount shows the
 * invalid-input error, a positive one clears it. The edited text is read through the layout.
 */
public class InputErrorWatcher extends SimpleTextWatcher {

    private final TextInputLayout textInputLayout;

    public InputErrorWatcher(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void afterTextChanged(Editable ignored) {
        InputValidator.validateAmount(textInputLayout, InputValidator.InputType.AMOUNT);
    }
}
