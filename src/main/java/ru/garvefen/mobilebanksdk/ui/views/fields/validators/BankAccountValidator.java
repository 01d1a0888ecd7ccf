/*
 * Validates a 20-character bank account and, when the linked BankDetailsParameterInput supplies a
 * BIC, its control key. Errors from the length check and accountPattern are gathered first. The
 * checksum runs only when both passed, so isValidAccountChecksum can rely on exactly 20 characters
 * that match the pattern.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BankDetailsParameterInput;

public class BankAccountValidator implements InputValidator {

    /**
     * Five digits, then a digit or one of ten listed letters, then 14 digits: 20 characters in
     * all.
     */
    private static final Pattern accountPattern = Pattern.compile(String.format("\\d{5}[\\d\u0410\u0412\u0421\u0415\u041d\u041a\u041c\u0420\u0422\u0425]\\d{%s}", 14));
    private static final Pattern bikPattern = Pattern.compile("\\d{9}");
    /**
     * One weight per position of the 23-character string built from the 3-character BIC prefix
     * followed by the 20-character account.
     */
    private static final int[] weights = {7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1};

    /**
     * May be null; then no BIC is available and the checksum step passes.
     */
    private BankDetailsParameterInput bikInput;

    public BankAccountValidator(BankDetailsParameterInput bikInput) {
        this.bikInput = bikInput;
    }

    // Control key check of the account against the BIC; a Cyrillic letter in the account is mapped to a digit first
    private boolean isValidAccountChecksum(final String account, final String bic) {
        // With no BIC there is nothing to check against, so the account is accepted.
        if (bic == null || bic.isEmpty()) {
            return true;
        }

        // A BIC that isn't exactly nine digits fails the checksum, which produces the
        // account-check error.
        if (!bikPattern.matcher(bic).matches()) {
            return false;
        }
        final char[] digits = new char[3 + 20];

        // The last three BIC digits choose the prefix. At 50 or more they are used as they are;
        // below 50 the prefix is '0' plus BIC digits 5 and 6. For "123456049" the region is 49,
        // which gives prefix "056".
        final int region = Integer.parseInt(bic.substring(6, 9));
        if (region >= 50) {
            bic.getChars(6, 9, digits, 0);
        } else {
            digits[0] = '0';
            bic.getChars(4, 6, digits, 1);
        }

        // The account fills positions 3 to 22.
        account.getChars(0, 20, digits, 3);

        // Position 8 holds the sixth account character, the only one accountPattern lets be a
        // letter. Each listed letter becomes a digit from 0 to 9 in the order listed.
        switch (digits[8]) {
            case '\u0410':
                digits[8] = '0';
                break;
            case '\u0412':
                digits[8] = '1';
                break;
            case '\u0421':
                digits[8] = '2';
                break;
            case '\u0415':
                digits[8] = '3';
                break;
            case '\u041d':
                digits[8] = '4';
                break;
            case '\u041a':
                digits[8] = '5';
                break;
            case '\u041c':
                digits[8] = '6';
                break;
            case '\u0420':
                digits[8] = '7';
                break;
            case '\u0422':
                digits[8] = '8';
                break;
            case '\u0425':
                digits[8] = '9';
                break;
        }

        int sum = 0;
        for (int i = 0; i < 3 + 20; i++) {
            // Each weighted product is reduced mod 10 before it is added. For example, weight 7
            // times digit 8 is 56, which adds 6.
            sum += weights[i] * Character.digit(digits[i], 10) % 10;
        }

        // The account is valid only when the total ends in 0.
        if (sum % 10 != 0) {
            return false;
        }

        return true;
    }

    private String getBikInput() {
        if (bikInput == null) {
            return null;
        }
        return bikInput.getBik();
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> validationErrors = new ArrayList<>();

            if (value.length() != 20) {
                validationErrors.add(String.format(context.getString(StringIds.errorLength), 20));
            }

            if (!accountPattern.matcher(value).matches()) {
                validationErrors.add(context.getString(StringIds.errorAccountFormat));
            }

            if (validationErrors.isEmpty() && !isValidAccountChecksum(value, getBikInput())) {
                validationErrors.add(context.getString(StringIds.errorAccountCheck));
            }

            return validationErrors;
        }
        return null;
    }
}
