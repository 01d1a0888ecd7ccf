/*
 * Edits a PHONE parameter in a PhoneNumberEditText inside a TextInputLayout, both created on first
 * attach. Until then every getter falls back to the parameter's stored value. Afterwards the
 * normalized text is the value sent and the typed text is what the user sees. Each edit clears the
 * layout's error and tells the change listener.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.support.InputValidator;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionHandler;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

/**
 * Phone number field of a PHONE parameter. The parameter's pattern, when given, is the input
 * mask; the value sent is the number without its formatting.
 */
public class PhoneParameterView extends ParameterView {

    private TextInputLayout inputLayout;
    private PhoneNumberEditText phoneInput;

    public PhoneParameterView(Context context, Parameter p, PermissionHandler permissionRequester,
                              IntentLauncher requester, boolean isEditable) {
        super(context, p, permissionRequester, requester, isEditable);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.phoneParameterView, this);
        inputLayout = (TextInputLayout) findViewById(ViewIds.inputLayout);
        phoneInput = (PhoneNumberEditText) findViewById(ViewIds.editText);

        inputLayout.setHint(getParameter().getName());
        // A non-empty pattern wins: the max length is applied only when there is no pattern and
        // max is positive.
        if (!TextUtils.isEmpty(getParameter().getPattern())) {
            phoneInput.setPattern(getParameter().getPattern());
        } else if (getParameter().getMax() > 0) {
            phoneInput.setMaxLength(getParameter().getMax());
        }
        // Set before the watcher is added, so filling in the stored value neither clears an error
        // nor notifies the listener.
        phoneInput.setText(getParameter().getValue());
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                InputValidator.setErrorText(inputLayout, null);
                notifyValueChanged();
            }
        });
    }

    /**
     * Valid when the count of digits lies within the parameter's min and max.
     */
    @Override
    public boolean isValid() {
        // Before the content is built there is no layout to check or mark, so validity is only
        // whether the stored value is non-empty.
        if (inputLayout == null) {
            return hasValue();
        }
        boolean valid = InputValidator.isLayoutLengthValid(inputLayout, getParameter().getMin(), getParameter().getMax());
        // Called whatever the result, so the layout's error display is updated on every check.
        InputValidator.showLengthError(inputLayout, getParameter().getMin(), getParameter().getMax());
        return valid;
    }

    @Override
    public boolean hasValue() {
        // Tests the normalized text, so a field counts as filled only if something remains after
        // normalization.
        String value = getEditedValue();
        return value != null && !value.isEmpty();
    }

    @Override
    public String getEditedValue() {
        return phoneInput == null ? getParameter().getValue() : phoneInput.getNormalizeText().toString();
    }

    @Override
    public String getUserRepresentationValue() {
        return phoneInput == null ? getParameter().getValue() : phoneInput.getText().toString();
    }
}
