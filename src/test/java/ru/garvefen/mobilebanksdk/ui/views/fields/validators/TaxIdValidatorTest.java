/*
 * Checks TaxIdValidator against fixed inputs. Valid 10- and 12-digit ids give an empty list and
 * empty input gives null, while each broken rule yields its own message from StringIds, compared
 * in order.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.garvefen.mobilebanksdk.StringIds;

/**
 * The tax id rule of the transfer form to a legal person (RusToLegalActivity): a 10- or 12-digit
 * INN whose check digits match, with the app's own error texts.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxIdValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TaxIdValidator validator = new TaxIdValidator();

    @Test
    public void acceptsTenAndTwelveDigitIdsWithMatchingCheckDigits() {
        assertEquals(Collections.emptyList(), validator.validate(context, "7707083893"));
        assertEquals(Collections.emptyList(), validator.validate(context, "500100732259"));
        // Empty input gives null, not an empty list.
        assertNull(validator.validate(context, ""));
    }

    @Test
    public void refusesWrongCheckDigitsLengthAndLeadingZeros() {
        // Each of the two refused ids differs from an accepted one above in the last digit only.
        assertEquals(Collections.singletonList(context.getString(StringIds.errorChecksum)),
                validator.validate(context, "7707083894"));
        assertEquals(Collections.singletonList(context.getString(StringIds.errorChecksum)),
                validator.validate(context, "500100732258"));
        // The length message is a format string filled with the two allowed lengths, 10 and 12.
        String lengthError = String.format(context.getString(StringIds.errorTaxIdLength), 10, 12);
        // "77070838a" has 9 characters and contains a letter, so two errors come back: length
        // first, then digits only.
        assertEquals(Arrays.asList(lengthError, context.getString(StringIds.errorDigitsOnly)),
                validator.validate(context, "77070838a"));
        // Leading zeros are refused before, and instead of, the checksum.
        assertEquals(Collections.singletonList(context.getString(StringIds.errorLeadingZeros)),
                validator.validate(context, "0007083893"));
        // Confirms that the format placeholders were really filled with both numbers.
        assertTrue(lengthError.contains("10") && lengthError.contains("12"));
    }
}
