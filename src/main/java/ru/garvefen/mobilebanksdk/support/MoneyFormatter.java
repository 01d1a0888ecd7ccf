/*
 * Formats BigDecimal amounts as text and joins them with a currency display name. The amount
 * methods all narrow into formatAmountRange, which builds a new DecimalFormat per call. The money
 * methods format with two or zero fraction digits. They append a name found through
 * ResourceMapper.getCurrencyNameRes, or the raw code when no string resource is mapped.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.text.SpannableString;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MoneyFormatter {

    /**
     * Each call returns a new formatter, so no DecimalFormat instance is shared between callers;
     * only the decimal separator is fixed, and the grouping separator still comes from the default
     * locale.
     */
    private static DecimalFormat createDecimalFormat() {
        DecimalFormat df = new DecimalFormat();
        df.setParseBigDecimal(true);
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.'); // FIXME: local-specific
        df.setDecimalFormatSymbols(symbols);
        return df;
    }

    public static String formatAmount(BigDecimal value, boolean showSign, boolean withGrouping) {
        return formatAmountWithDigits(value, showSign, withGrouping, 2);
    }

    public static String formatAmountWithDigits(BigDecimal value, boolean showSign, boolean withGrouping,
                                                int fractDecimals
    ) {
        return formatAmountRange(value, showSign, withGrouping, fractDecimals, fractDecimals);
    }

    /**
     * A null value prints as zero. With grouping and both digit limits at 2, 1234.5 gives
     * "1,234.50" where the locale groups with a comma, and 2.345 gives "2.34" because
     * DecimalFormat rounds half-even by default.
     */
    public static String formatAmountRange(BigDecimal value, boolean showSign, boolean withGrouping,
                                                      int minFractDecimals, int maxFractDecimals) {
        if (value == null)
            value = new BigDecimal(0);

        DecimalFormat df = createDecimalFormat();
        if (withGrouping) {
            df.setGroupingSize(3); // FIXME: local-specific
        } else {
            df.setGroupingUsed(false);
        }
        // Maximum is set before minimum; if the minimum exceeds the maximum,
        // setMinimumFractionDigits raises the maximum to match, so the minimum wins.
        df.setMaximumFractionDigits(maxFractDecimals);
        df.setMinimumFractionDigits(minFractDecimals);
        // The "+" prefix applies to zero as well, so showSign formats zero as "+0.00"; negatives
        // keep the default minus.
        if (showSign)
            df.setPositivePrefix("+");
        return df.format(value);
    }



    public static CharSequence formatMoney(Context ctx,
                                           BigDecimal value,
                                           String currencyCode,
                                           int fractFormat,
                                           int currencyFormat) {
        return formatMoneySigned(ctx, value, currencyCode, fractFormat, currencyFormat, false);
    }

    public static CharSequence formatMoneySigned(Context ctx,
                                                 BigDecimal value,
                                                 String currencyCode,
                                                 int fractFormat,
                                                 int currencyFormat,
                                                 boolean showPositiveSign) {
        // A null code becomes "", which maps to no resource and comes back unchanged, leaving
        // output such as "5.00 " with a trailing space.
        if (currencyCode == null)
            currencyCode = "";
        String formattedValue = formatAmount(value, showPositiveSign, true);

        String currency = getCurrencyDisplayName(ctx, currencyCode);

        return new SpannableString(formattedValue + " " + currency);
    }

    public static CharSequence formatMoneyValue(Context ctx,
                                                Money value,
                                                int fractFormat,
                                                int currencyFormat) {
        return formatMoneySigned(ctx, value.getSum(), value.getCurrencyCode(),
                fractFormat, currencyFormat, false);
    }

    public static CharSequence formatMoneyCompact(Context ctx,
                                                  BigDecimal value,
                                                  String currencyCode,
                                                  int fractFormat,
                                                  int currencyFormat) {
        return formatMoneyCompactSigned(ctx, value, currencyCode,
                fractFormat, currencyFormat, false);
    }

    public static CharSequence formatMoneyCompactSigned(Context ctx,
                                                        BigDecimal value,
                                                        String currencyCode,
                                                        int fractFormat,
                                                        int currencyFormat,
                                                        boolean showPositiveSign) {
        // Unlike formatMoneySigned, a null code is passed on as is, and getCurrencyDisplayName
        // then returns null. Only in that case does the length() call throw NullPointerException,
        // since unmapped codes come back as themselves.
        String currency = getCurrencyDisplayName(ctx, currencyCode);
        // fails when no currency name is available
        currency.length();

        // Zero fraction digits round half-even: 1234.5 gives "1,234" and 1235.5 gives "1,236".
        return new SpannableString(formatAmountWithDigits(value,
                showPositiveSign, true, 0) + " " + currency);
    }

    public static String toStringOrZero(BigDecimal value) {
        if (value == null)
            value = new BigDecimal(0);
        return value.toString();
    }

    /**
     * The -1 sentinel from getCurrencyNameRes means no string resource, so codes such as "KZT"
     * display as the code itself.
     */
    public static String getCurrencyDisplayName(Context ctx, String currencyCode) {
        int currResId = ResourceMapper.getCurrencyNameRes(currencyCode);
        return currResId == -1 ? currencyCode : ctx.getString(currResId);
    }



    public static BigDecimal roundToCents(BigDecimal value) {
        return roundToScale(value, 2);
    }

    /**
     * Half-even rounding: 2.345 becomes 2.34 and 2.355 becomes 2.36; a null value throws
     * NullPointerException.
     */
    public static BigDecimal roundToScale(BigDecimal value, int scale) {
        return value.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
    }


}
