/*
 * Gives the cards module one place to name the app's amount and balance text styles. Each constant
 * copies the R.style id of the same name. The private constructor prevents instances, so the class
 * only holds these ids.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Text appearance styles the cards module passes to MoneyFormatter as its format arguments. */
public final class AmountFormat {
    /**
     * Like every constant here, this holds a style resource id, not a count of digits.
     */
    public static final int FRACTION_DIGITS = R.style.FRACTION_DIGITS;
    public static final int INTEGER_DIGITS = R.style.INTEGER_DIGITS;
    public static final int MAX_DIGITS = R.style.MAX_DIGITS;
    public static final int MIN_DIGITS = R.style.MIN_DIGITS;
    public static final int amountPrimary = R.style.amountPrimary;
    public static final int amountSecondary = R.style.amountSecondary;
    public static final int amount_major = R.style.amount_major;
    public static final int amount_minor = R.style.amount_minor;
    public static final int balancePrimary = R.style.balancePrimary;
    public static final int balanceSecondary = R.style.balanceSecondary;
    public static final int fullBalancePrimary = R.style.fullBalancePrimary;
    public static final int fullBalanceSecondary = R.style.fullBalanceSecondary;
    public static final int primary = R.style.primary;
    public static final int secondary = R.style.secondary;

    private AmountFormat() {
    }
}
