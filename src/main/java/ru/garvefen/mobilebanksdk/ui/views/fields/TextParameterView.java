/*
 * Edits a text parameter in a CustomEditText inside a TextInputLayout, both created on first
 * attach. The parameter type picks the keyboard, a positive max caps the typed length, and each
 * edit clears the layout's error and tells the change listener. Before the content is built, the
 * getters answer from the stored value; afterwards the typed text is both the value sent and the
 * value shown.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.support.InputValidator;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;

/**
 * Text field of a STRING, DIGITS or EMAIL parameter (and of any type without its own field). The
 * parameter's min and max bound the length of the text; the keyboard follows the type.
 */
public class TextParameterView extends ParameterView {

    private TextInputLayout inputLayout;
    private CustomEditText editText;

    public TextParameterView(Context context, Parameter p, boolean isEditable) {
        super(context, p, null, null, isEditable);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.textParameterView, this);
        inputLayout = (TextInputLayout) findViewById(ViewIds.inputLayout);
        editText = (CustomEditText) findViewById(ViewIds.editText);

        inputLayout.setHint(getParameter().getName());
        editText.setInputType(inputTypeOf(getParameter().getType()));
        // With max 8, the LengthFilter stops input at 8 characters; a max of zero or less adds no
        // filter. setFilters replaces any filters the field already had.
        if (getParameter().getMax() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getParameter().getMax())});
        }
        // Filled before the watcher is added, so showing the stored value neither clears an error
        // nor notifies the listener.
        editText.setText(getParameter().getValue());
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                InputValidator.setErrorText(inputLayout, null);
                notifyValueChanged();
            }
        });
    }

    private static int inputTypeOf(Parameter.ParameterType type) {
        // DIGITS gets a number keyboard and EMAIL a text keyboard with the email variation; every
        // other type gets plain text.
        if (type == Parameter.ParameterType.DIGITS) {
            return InputType.TYPE_CLASS_NUMBER;
        } else if (type == Parameter.ParameterType.EMAIL) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Valid when the length lies within the parameter's min and max; otherwise the bounds are shown
     * as the error.
     */
    @Override
    public boolean isValid() {
        if (inputLayout == null) {
            // Before the content is built there is no layout to check or mark, so only a non-empty
            // stored value counts.
            return hasValue();
        }
        boolean valid = InputValidator.isLayoutLengthValid(inputLayout, getParameter().getMin(), getParameter().getMax());
        // Runs whatever the result, so the error display always matches the latest check.
        InputValidator.showLengthError(inputLayout, getParameter().getMin(), getParameter().getMax());
        return valid;
    }

    @Override
    public boolean hasValue() {
        String value = getEditedValue();
        return value != null && !value.isEmpty();
    }

    @Override
    public String getEditedValue() {
        return editText == null ? getParameter().getValue() : editText.getText().toString();
    }

    @Override
    public String getUserRepresentationValue() {
        return getEditedValue();
    }
}
