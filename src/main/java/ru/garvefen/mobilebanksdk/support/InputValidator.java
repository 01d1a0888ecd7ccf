/*
 * Validates text fields inside Material TextInputLayouts, checking length against a minimum and
 * maximum and checking amounts as positive BigDecimal values. For length, 0 for both limits means
 * any non-empty input, and a maximum of 0 alone means there is no upper bound. Failed checks show
 * an error through setErrorText, which aligns it to the edge opposite the text direction; length
 * errors show a counter such as "3 / 5" rather than a message. Length is counted per field kind,
 * ignoring spaces in card numbers and using the phone field's own length.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.res.Resources;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ui.views.CardNumberEditText;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

public class InputValidator {
    public enum InputType {
        AMOUNT
    }

    private final static AlignmentSpan errorAlignSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);

    /**
     * With both limits 0 the text is non-empty only for empty input. Otherwise it shows the length
     * against maxLen when at least minLen and against minLen when short, e.g. 3 chars with min 5
     * gives "3 / 5". With maxLen 0 alone, input of at least minLen gives empty text.
     */
    public static SpannableStringBuilder buildCounterText(TextInputLayout layout, int minLen, int maxLen) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int length = getInputLength(layout);
        if (isNoLimit(minLen, maxLen)) {
            if (length == 0) {
                Resources res = layout.getResources();
                builder.append(res.getString(StringIds.invalidInputError));
            }
        } else {
            // When maxLen is positive the upper bound is not checked here, so over-long input also
            // gets the max counter, e.g. 12 chars with max 10 gives "12 / 10".
            if ((length >= minLen) && ((length <= maxLen) || (maxLen > 0))) {
                builder.append(String.valueOf(length)).append(" / ").append(String.valueOf(maxLen));
            } else if (length < minLen) {
                builder.append(String.valueOf(length)).append(" / ").append(String.valueOf(minLen));
            }
        }
        return builder;
    }

    public static boolean hasPositiveAmount(TextInputLayout layout) {
        if (layout != null && layout.getEditText() != null) {
            return isPositiveAmount(layout.getEditText().getText().toString());
        } else return false;
    }

    public static boolean isPositiveAmount(String amountStr) {
        boolean result = false;
        if (amountStr != null && !amountStr.isEmpty())
            try {
                // BigDecimal accepts forms like "10.50" or "1e3" but not a comma decimal separator
                // or surrounding spaces; those land in the catch and yield false, and "0" or
                // negative values also give false.
                BigDecimal amount = new BigDecimal(amountStr);
                return amount.compareTo(BigDecimal.ZERO) > 0;
            } catch (NumberFormatException e) {
                // not a number
            }
        return result;
    }

    /**
     * E.g. with min 3 and max 0, length 7 is valid; with min 2 and max 5, lengths 2 to 5 are
     * valid; with both 0, any length above 0 is valid.
     */
    public static boolean isLengthValid(int length, int minInputLength, int maxInputLength) {
        if (isNoLimit(minInputLength, maxInputLength)) {
            return length > 0;
        } else if (maxInputLength == 0) {
            return length >= minInputLength;
        } else {
            return (length >= minInputLength) && (length <= maxInputLength);
        }
    }

    public static boolean isLayoutLengthValid(TextInputLayout layout, int minInputLength, int maxInputLength) {
        return isLengthValid(getInputLength(layout), minInputLength, maxInputLength);
    }

    /**
     * Expects the layout to hold an EditText; a card field showing "1234 5678" counts 8, and phone
     * fields report their length through their own getLength.
     */
    private static int getInputLength(TextInputLayout layout) {
        EditText input = layout.getEditText();
        if (input instanceof PhoneNumberEditText) {
           return ((PhoneNumberEditText) input).getLength();
        } else if (input instanceof CardNumberEditText) {
            return input.getText().toString().replace(" ", "").length();
        } else return input.getText().length();
    }

    public static void showLengthError(TextInputLayout layout, int minInputLength, int maxInputLength) {
        if (layout != null && layout.getEditText() != null) {
            boolean valid = isLayoutLengthValid(layout,
                    minInputLength,
                    maxInputLength);
            // A valid length clears the error by passing null; otherwise the counter text becomes
            // the error.
            setErrorText(layout, valid ? null : buildCounterText(layout, minInputLength, maxInputLength));
        }
    }

    public static void setErrorText(TextInputLayout layout, CharSequence errorText) {
        if (layout != null && layout.getEditText() != null) {
            // Clearing first means a null or empty text leaves the layout with no error and no
            // error space reserved.
            layout.setErrorEnabled(false);
            layout.setError(null);
            if (!TextUtils.isEmpty(errorText)) {
                SpannableStringBuilder textSpan = new SpannableStringBuilder().append(errorText);
                textSpan.setSpan(errorAlignSpan, 0, textSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                layout.setErrorEnabled(true);
                layout.setError(textSpan);
            }
        }
    }

    /**
     * Any other InputType leaves the layout unchanged; a non-positive or unparsable amount sets
     * the generic invalid-input message.
     */
    public static void validateAmount(TextInputLayout layout, InputType type) {
        if (layout != null && layout.getEditText() != null && type == InputType.AMOUNT) {
            CharSequence errorText = hasPositiveAmount(layout)
                    ? null
                    : layout.getResources().getText(StringIds.invalidInputError);
            setErrorText(layout, errorText);
        }
    }

    public static boolean isNoLimit(int minInputLength, int maxInputLength) {
        return (minInputLength == 0) && (maxInputLength == 0);
    }
}
