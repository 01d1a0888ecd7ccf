/*
 * Validates a 20-digit account number. configure caps the field at 20 characters on a numeric
 * keyboard. validate collects every failed rule (length, digits only, all zeros) instead of
 * stopping at the first. It returns null for null or empty input and an empty list when all checks
 * pass.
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

public class AccountNumberValidator implements InputValidator {

    private final Pattern digitsPattern;
    /**
     * The whole value must match, so it fires only when every character is a zero: twenty zeros
     * trip it, but nineteen zeros followed by a 1 do not.
     */
    private final Pattern zeroPattern;

    public AccountNumberValidator() {
        digitsPattern = Pattern.compile("\\d*");
        zeroPattern = Pattern.compile("0{20,}");
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = new ArrayList<>();

            // The checks are independent, so "12a" yields both the length error and the digits
            // error.
            if (value.length() != 20) {
                errors.add(String.format((context.getString(StringIds.errorLength)), 20));
            }

            if (!digitsPattern.matcher(value).matches()) {
                errors.add(context.getString(StringIds.errorDigitsOnly));
            }

            if (zeroPattern.matcher(value).matches()) {
                errors.add(context.getString(StringIds.errorAllZeros));
            }

            return errors;
        }
        return null;
    }
}
