/*
 * Validates a 12-digit INN that carries two control digits. validate gathers the length, digit and
 * "00"-prefix errors first and calls isValidChecksum only when there are none. TaxIdValidator
 * shares INN_LENGTH, digitsPattern and isValidChecksum.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.StringIds;

public class TwelveDigitInnValidator implements InputValidator {

    static final int INN_LENGTH = 12;

    /**
     * Eleven weights: the first check skips weights[0] and the second uses all of them.
     */
    private static final int[] weights = {3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8};
    final static Pattern digitsPattern = Pattern.compile("\\d*");

    // Checks both control digits of a 12-digit INN (positions 11 and 12)
    static boolean isValidChecksum(final String inn) {
        final int[] digits = new int[INN_LENGTH];
        for (int i = 0; i < INN_LENGTH; i++) {
            digits[i] = Character.digit(inn.charAt(i), 10);
        }
        // With i = 1, digit 11 is checked against digits 1–10 using weights 7,2,4,10,3,5,9,4,6,8.
        // With i = 0, digit 12 is checked against digits 1–11 using all the weights, so the 11th
        // digit takes part in both sums.
        for (int i = 1; i >= 0; i--) {
            int sum = 0;
            int range = INN_LENGTH - i - 1;
            for (int j = 0; j < range; j++) {
                sum += digits[j] * weights[j + i];
            }
            // Each sum is reduced mod 11, then mod 10. A sum of 230 gives 10 and then 0, so that
            // control digit must be 0.
            if (digits[range] != sum % 11 % 10) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INN_LENGTH)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> validationErrors = new ArrayList<>();

            if (value.length() != INN_LENGTH) {
                validationErrors.add(String.format((context.getString(StringIds.errorLength)), INN_LENGTH));
            }

            if (!digitsPattern.matcher(value).matches()) {
                validationErrors.add(context.getString(StringIds.errorDigitsOnly));
            }

            if (value.startsWith("00")) {
                validationErrors.add(context.getString(StringIds.errorLeadingZeros));
            }

            if (validationErrors.isEmpty() && !isValidChecksum(value)) {
                validationErrors.add(context.getString(StringIds.errorChecksum));
            }

            return validationErrors;
        }
        return null;
    }
}
