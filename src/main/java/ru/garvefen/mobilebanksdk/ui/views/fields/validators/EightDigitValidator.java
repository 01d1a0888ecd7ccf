/*
 * Requires exactly eight digits. configure caps the field at eight characters on a numeric
 * keyboard. validate reports the length rule and the digits rule separately, so a value can fail
 * both at once. Null or empty input returns null, and a passing value returns an empty list.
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

public class EightDigitValidator implements InputValidator {

    private final Pattern digitsPattern;

    public EightDigitValidator() {
        digitsPattern = Pattern.compile("\\d*");
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = new ArrayList<>();

            // The filter only limits typed input; a shorter value, or one set in code, still
            // reaches this check.
            if (value.length() != 8) {
                errors.add(String.format((context.getString(StringIds.errorLength)), 8));
            }

            if (!digitsPattern.matcher(value).matches()) {
                errors.add(context.getString(StringIds.errorDigitsOnly));
            }

            return errors;
        }
        return null;
    }
}
