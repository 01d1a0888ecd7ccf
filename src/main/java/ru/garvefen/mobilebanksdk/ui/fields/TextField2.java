/*
 * A plain editable text field for StringField descriptions, and the default FieldFactory uses for
 * a null or unrecognized stereotype. Its value is the raw text, and a required field needs at
 * least one character.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

public class TextField2 extends BaseStepView {
    private CustomEditText textInput;
    private StringField stepField;

    public TextField2(Context context, StringField stepField) {
        super(context, stepField);

        this.stepField = stepField;

        setContentLayout(LayoutIds2.fieldText);

        textInput = view.findViewById(ViewIds.input);

        // Only afterTextChanged acts. Every edit, including the setText of the default below,
        // notifies the listener if one is set.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onValueChanged(TextField2.this);
                }
            }
        });

        textInput.setText(stepField.defaultValue);
        textInput.setHint(stepField.placeholder);

        // The password transformation masks the display only; getValue still returns the real
        // text.
        if (stepField.privatee) {
            textInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public Object getValue() {
        return textInput.getText().toString();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        return textInput.getText().length() <= 0;
    }

    @Override
    public boolean isValid() {
        return !stepField.required || textInput.getText().length() > 0;
    }

    /**
     * Lets the caller change the keyboard's action button on this input, for example to move on to
     * the next field.
     */
    public void setImeOptions(int imeOptions) {
        textInput.setImeOptions(imeOptions);
    }
}
