/*
 * Validates a 10-digit INN. The format rules (length, digits only, no "00" start) are gathered
 * first. The checksum runs only when all of them pass, because isValidChecksum reads ten digit
 * characters without checking them itself. TaxIdValidator reuses isValidChecksum for its 10-digit
 * case.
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

public class InnValidator implements InputValidator {

    /**
     * The tenth weight is never read, because the loop in isValidChecksum stops after nine digits.
     */
    private static final int[] weights = {2, 4, 10, 3, 5, 9, 4, 6, 8, 0};
    private final Pattern digitsPattern;

    public InnValidator() {
        digitsPattern = Pattern.compile("\\d*");
    }

    // Control digit check of a 10-digit INN: weighted sum of the first nine digits, mod 11, mod 10
    static boolean isValidChecksum(final String inn) {
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            // For "1234567894" the sum is 2·1+4·2+10·3+3·4+5·5+9·6+4·7+6·8+8·9 = 279.
            sum += weights[i] * Character.digit(inn.charAt(i), 10);
        }
        // 279 % 11 = 4, and 4 % 10 = 4, which equals the last digit, so that value passes. A
        // remainder of 10 requires a control digit of 0.
        if (Character.digit(inn.charAt(9), 10) != (sum % 11 % 10)) {
            return false;
        }
        return true;
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> validationErrors = new ArrayList<>();

            if (value.length() != 10) {
                validationErrors.add(String.format(context.getString(StringIds.errorLength), 10));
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
