/*
 * Accepts digits of any length. configure only sets a numeric keyboard, with no length cap.
 * validate returns a one-entry error list if any other character appears, an empty list for all
 * digits, and null for null or empty input.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.StringIds;

public class DigitsOnlyValidator implements InputValidator {

    private final Pattern digitsPattern;

    public DigitsOnlyValidator() {
        // Without the UNICODE_CHARACTER_CLASS flag, \d matches only ASCII 0–9, so digits from
        // other scripts fail.
        digitsPattern = Pattern.compile("\\d*");
    }

    @Override
    public void configure(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = new ArrayList<>();

            if (!digitsPattern.matcher(value).matches()) {
                errors.add(context.getString(StringIds.errorDigitsOnly));
            }

            return errors;
        }
        return null;
    }
}
