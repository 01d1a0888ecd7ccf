/*
 * An editable phone number input built on PhoneNumberEditText. getValue returns the text as
 * displayed. Emptiness and validity, however, are judged on getNormalizeText rather than on that
 * raw text.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

public class PhoneField extends BaseStepView {
    private PhoneNumberEditText phoneInput;
    private StringField stepField;

    public PhoneField(Context context, StringField stepField) {
        super(context, stepField);

        this.stepField = stepField;

        setContentLayout(LayoutIds2.fieldPhone);

        phoneInput = view.findViewById(ViewIds.input);

        // Every text change, including the setText of the default below, notifies the listener if
        // one is set.
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onValueChanged(PhoneField.this);
                }
            }
        });

        phoneInput.setText(stepField.defaultValue);
        phoneInput.setHint(stepField.placeholder);

        // The password transformation only changes how characters are displayed; getValue still
        // returns the real text.
        if (stepField.privatee) {
            phoneInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public Object getValue() {
        return phoneInput.getText().toString();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        return phoneInput.getNormalizeText().length() <= 0;
    }

    @Override
    public boolean isValid() {
        // A required field needs at least one character in the normalized text, not the displayed
        // text.
        return !stepField.required || phoneInput.getNormalizeText().length() > 0;
    }
}
