/*
 * Editable text form field whose checks treat the input as a card number. The constructor inflates
 * the text content and wires a change watcher for the listener. It then applies the default text,
 * the hint and optional masking, and attaches card-number formatting and length watchers. isValid
 * and getValue both measure the input, with whitespace removed, against the card number length
 * bounds.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.ui.input.CardNumberWatcher;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;
import ru.garvefen.mobilebanksdk.ui.views.CustomEditText;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class TextField extends BaseStepView {

    private CustomEditText editText;
    private CustomTextView titleView;
    private StringField stepField;

    public TextField(Context context, StringField step) {
        super(context, step);

        this.stepField = step;
        setContentLayout(LayoutIds2.textFieldContent);
        TextInputLayout tilNumber = (TextInputLayout) view.findViewById(ViewIds.textInputLayout);
        editText = (CustomEditText) view.findViewById(ViewIds.textInput);
        // Holds the base layout's error line, not a title.
        titleView = (CustomTextView) view.findViewById(ViewIds.fieldError);


        // Added before the default text is set, but the listener is still null during
        // construction, so setText below sends no notification.
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                if(listener != null){
                    listener.onValueChanged(TextField.this);
                }
            }
        });

        editText.setText(step.defaultValue);
        editText.setHint(step.placeholder);
        // Masks the typed characters when the step marks the value as private.
        if(step.privatee){
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.addTextChangedListener(new CardNumberWatcher(editText));
        // The length watcher reports to the surrounding input layout, using the card number
        // minimum and maximum.
        editText.addTextChangedListener(new TextInputLengthWatcher(tilNumber,
                Card.CARD_NUMBER_MIN_LENGTH, Card.CARD_NUMBER_MAX_LENGTH));
    }

    private boolean isValidNumber() {
        // Whitespace is removed before measuring, so "12 34" counts as 4 characters.
        String text = editText.getText().toString().replaceAll("\\s", "");
        if (text.length() >= Card.CARD_NUMBER_MIN_LENGTH
                && text.length() <= Card.CARD_NUMBER_MAX_LENGTH) {
            return true;
        } else {
            return false;
        }
    }

    @Override public Object getValue() {
        // Required fields return the raw text, spaces included, even when its length is out of
        // range. Optional fields return it only within the bounds, and null otherwise.
        if(stepField.required || isValidNumber()){
            return editText.getText().toString();
        }else{
            return null;
        }
    }

    @Override public View getView() {
        return view;
    }

    @Override public boolean isEmpty() {
        // Emptiness checks the raw text, so input made only of spaces counts as non-empty.
        return editText.getText().length() <= 0;
    }

    @Override public boolean isValid() {
        return !stepField.required || isValidNumber();
    }
}
