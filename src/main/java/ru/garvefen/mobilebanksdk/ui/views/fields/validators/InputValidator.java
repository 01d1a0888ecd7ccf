/*
 * Extends Validator<String> with a hook that sets up an EditText's filters, keyboard type or
 * listeners for that kind of value.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.widget.EditText;

public interface InputValidator extends Validator<String> {

    void configure(EditText editText);
}
