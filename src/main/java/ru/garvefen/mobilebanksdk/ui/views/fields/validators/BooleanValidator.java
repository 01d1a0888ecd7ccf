/*
 * Fails a boolean field only when it is required, its default is true and the current value is
 * false. The result is a one-message list or null.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BooleanValidator implements Validator<Boolean> {

    private final boolean isRequired;
    private final boolean defaultValue;
    private String errorMessage;

    public BooleanValidator(boolean isRequired, String defaultValue, String errorMessage) {
        this.isRequired = isRequired;
        // Boolean.valueOf yields true only for "true" in any letter case. Null or any other text
        // gives false, which turns the check off.
        this.defaultValue = Boolean.valueOf(defaultValue);
        this.errorMessage = errorMessage;
    }

    @Override
    public List<String> validate(Context context, Boolean value) {
        return (isRequired && defaultValue && !value) ? Collections.singletonList(errorMessage) : null;
    }
}
