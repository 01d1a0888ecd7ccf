/*
 * Sets up a card-number field with a length cap for the formatted number, a key listener for
 * digits and spaces, and CardNumberWatcher. validate checks only a minimum digit count, whose
 * value depends on the current BankFlavor.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.ui.input.CardNumberWatcher;

public class CardNumberValidator implements InputValidator {

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(Card.FORMATTED_CARD_NUMBER_MAX_LENGTH)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The space is allowed because the formatted number contains spaces between digit groups.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        editText.addTextChangedListener(new CardNumberWatcher(editText));
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            int expectedLength = Card.CARD_NUMBER_MIN_LENGTH;
            if (BankFlavor.getCurrent() == BankFlavor.BOA) {
                expectedLength = Card.CARD_NUMBER_BOA_MIN_LENGTH;
            }

            // Spaces are removed before counting, so "1234 5678" counts as 8 digits. Long numbers
            // are not rejected here; only the length filter limits the formatted text.
            if (value.replace(" ", "").length() < expectedLength) {
                return Collections.singletonList(String.format(context.getString(StringIds.errorLength), expectedLength));
            }
        }

        return null;
    }
}
