/*
 * Text input parameter built on a TextInputLayout. Each validator added through addValidator first
 * configures the edit text. The validators then check the text whenever focus leaves the field or
 * isValid is called, and the result is shown as the layout's error. Each text change notifies the
 * value-change listener. Empty text is left out of both the submitted values and the preview.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ValidationError;

import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Text edit parameter view.
 */
@Deprecated
public class TextInputParameterView
        extends BaseTransferParameterView<InputValidator> {

    /**
     * Stays null until the first validator is added.
     */
    private List<Validator<String>> validators;
    protected String parameterId;
    protected CustomEditText editText;
    private ValueChangeListener listener;
    private TextInputLayout inputLayout;
    private String defaultValue;

    public TextInputParameterView(Context context, int resTitle, String paramID) {
        this(context, StringUtils.getString(context, resTitle), paramID, null);
    }

    public TextInputParameterView(Context context, String title,
                                  String paramID, String defaultValue) {
        super(context, title);

        parameterId = paramID;
        this.defaultValue = defaultValue;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterTextInput, this);
        inputLayout = (TextInputLayout) findViewById(ViewIds.inputLayout);
        editText = (CustomEditText) findViewById(ViewIds.editText);

        // The default is set before the text watcher is attached, so setting it does not notify
        // the listener.
        if (defaultValue != null) {
            editText.setText(defaultValue);
        }

        // Validation runs when the field loses focus, not on each keystroke; the text watcher only
        // notifies the listener.
        editText.setOnFocusChangeListener((view, focus) -> onFocusChanged(view, focus));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onValueChanged(TextInputParameterView.this);
                }
            }
        });
    }

    private void onFocusChanged(View view, boolean focus) {
        if (!focus) {
            isValid();
        }
    }

    @Override
    public boolean isValid() {
        String errorString = BaseTransferParameterView.validate(getContext(), validators, editText.getText().toString());
        ru.garvefen.mobilebanksdk.support.InputValidator.setErrorText(inputLayout, errorString);

        // Valid only when validate returned no error string.
        return errorString == null;
    }

    @Override
    public void applyPresetValues(Map<String, String> values) {
        // A missing key gives null, which TextView treats as empty text, so the field is cleared;
        // the text watcher then notifies the listener.
        String value = values.get(parameterId);
        editText.setText(value);
    }

    @Override
    public boolean handleError(ValidationError error) {
        // Requires a non-null parameterId. A matching server error is shown on the layout in the
        // same way as a local validation error.
        boolean handled = parameterId.equals(error.getId());
        if (handled) {
            ru.garvefen.mobilebanksdk.support.InputValidator.setErrorText(inputLayout, error.getMessage());
        }
        return handled;
    }

    @Override
    public List<ParameterItem.HumanValue> getHumanValues() {
        // Empty input adds nothing to the preview, rather than a row with no value.
        if (StringUtils.isEmpty(editText.getText())) {
            return Collections.emptyList();
        }

        return Collections.singletonList(new ParameterItem.HumanValue(getTitle(),
                editText.getText().toString(),
                parameterId,
                TextParameterView.class)
        );
    }

    @Override
    public Map<String, String> getValues() {
        androidx.collection.ArrayMap<String, String> parameterValues = new androidx.collection.ArrayMap<>(1);

        // Empty input leaves the key out entirely instead of sending an empty string.
        if (StringUtils.isNotEmpty(editText.getText())) {
            parameterValues.put(parameterId, editText.getText().toString());
        }

        return parameterValues;
    }

    @Override
    public ParameterView<InputValidator> addValidator(InputValidator validator) {
        // Let the validator configure the edit text
        validator.configure(editText);

        if (validators == null) {
            validators = new ArrayList<>(3);
        }

        validators.add(validator);
        return this;
    }

    @Override
    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }
}
