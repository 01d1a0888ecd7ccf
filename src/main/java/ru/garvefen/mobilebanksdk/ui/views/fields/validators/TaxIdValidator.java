/*
 * Accepts an INN of either 10 or 12 digits. The format rules are checked together. Only when none
 * fail is the checksum chosen by length: InnValidator's for 10 digits, TwelveDigitInnValidator's
 * for 12. The length cap, the digit pattern and the 12-digit length come from
 * TwelveDigitInnValidator's package-level members.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;

public class TaxIdValidator implements InputValidator {

    @Override
    public void configure(EditText editText) {
        // The cap is the longer of the two lengths, so both kinds of INN can be typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TwelveDigitInnValidator.INN_LENGTH)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> validationErrors = new ArrayList<>();

            if (value.length() != 10 &&
                    value.length() != TwelveDigitInnValidator.INN_LENGTH) {
                // The message is formatted with both valid lengths.
                validationErrors.add(String.format(context.getString(StringIds.errorTaxIdLength), 10, TwelveDigitInnValidator.INN_LENGTH));
            }

            if (!TwelveDigitInnValidator.digitsPattern.matcher(value).matches()) {
                validationErrors.add(context.getString(StringIds.errorDigitsOnly));
            }

            if (value.startsWith("00")) {
                validationErrors.add(context.getString(StringIds.errorLeadingZeros));
            }

            // The checksum runs only after the format rules pass. That guarantees exactly 10 or 12
            // digit characters, which both checksum methods read without checking.
            if (validationErrors.isEmpty()) {
                boolean isValid;
                switch (value.length()) {
                    case 10:
                        isValid = InnValidator.isValidChecksum(value);
                        break;
                    case TwelveDigitInnValidator.INN_LENGTH:
                        isValid = TwelveDigitInnValidator.isValidChecksum(value);
                        break;
                    default:
                        isValid = true;
                }

                if (!isValid) {
                    validationErrors.add(context.getString(StringIds.errorChecksum));
                }
            }

            return validationErrors;
        }
        return null;
    }
}
