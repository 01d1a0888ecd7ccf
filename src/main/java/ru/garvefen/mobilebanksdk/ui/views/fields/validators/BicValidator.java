/*
 * Validates a nine-digit BIC. configure limits input to nine characters on a numeric keyboard.
 * validate reports each failing rule (wrong length, non-digits, a "00" start) in one list. Null or
 * empty input returns null, and a passing value returns an empty list.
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

public class BicValidator implements InputValidator {

    private final Pattern digitsPattern;

    public BicValidator() {
        digitsPattern = Pattern.compile("\\d*");
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = new ArrayList<>();

            if (value.length() != 9) {
                errors.add(String.format((context.getString(StringIds.errorLength)), 9));
            }

            if (!digitsPattern.matcher(value).matches()) {
                errors.add(context.getString(StringIds.errorDigitsOnly));
            }

            // Checked independently of length, so "00" on its own gives both the length error and
            // the leading-zeros error.
            if (value.startsWith("00")) {
                errors.add(context.getString(StringIds.errorLeadingZeros));
            }

            return errors;
        }
        return null;
    }
}
