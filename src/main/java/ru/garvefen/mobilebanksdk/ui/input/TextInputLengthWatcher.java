/*
 * Re-runs a length check on a TextInputLayout after every edit, using fixed minimum and maximum
 * lengths.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.support.InputValidator;

public class TextInputLengthWatcher extends SimpleTextWatcher {

    private final TextInputLayout textInputLayout;
    private int minLength;
    private int maxLength;

    public TextInputLengthWatcher(TextInputLayout textInputLayout, int minLength, int maxLength) {
        this.textInputLayout = textInputLayout;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable ignored) {
        // Only the layout and the bounds are passed; the edited Editable is not.
        InputValidator.showLengthError(textInputLayout, minLength, maxLength);
    }


}
