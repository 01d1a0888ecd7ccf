/*
 * Accepts either an 8-digit or an 11-digit value. configure caps input at the longer length on a
 * numeric keyboard. validate collects the length, digits and all-zeros failures in one list. Null
 * or empty input returns null, and a passing value returns an empty list.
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

public class PhoneOrCodeValidator implements InputValidator {

    private final int shortLength;
    private final int longLength;
    private final Pattern digitsPattern;
    private final Pattern zeroPattern;

    public PhoneOrCodeValidator() {
        shortLength = 8;
        longLength = 11;
        digitsPattern = Pattern.compile("\\d*");
        // The whole value must match, so this catches exactly eight zeros or eleven or more. Ten
        // zeros pass this rule but fail the length rule.
        zeroPattern = Pattern.compile("(0{8})|(0{11,})");
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longLength)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = new ArrayList<>();

            // Lengths 9 and 10 fail, and the message is formatted with both allowed lengths.
            if (value.length() != shortLength && value.length() != longLength) {
                errors.add(String.format((context.getString(StringIds.errorLengthOneOf)), shortLength, longLength));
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
