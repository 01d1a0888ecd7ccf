package ru.garvefen.mobilebanksdk;

/**
 * Text appearance styles for formatted amounts: the whole and fraction parts, the currency, and the
 * digits of signed, neutral and fee amounts. Passed to MoneyFormatter as its format arguments.
 */
public final class AmountConfig {
    public static final int amountTextStyle = R.style.amountTextStyle;
    public static final int currencyTextStyle = R.style.currencyTextStyle;
    public static final int currencyFormatDefault = R.style.currencyFormatDefault;
    public static final int feeMaxDigits = R.style.feeMaxDigits;
    public static final int feeMinDigits = R.style.feeMinDigits;
    public static final int fractFormatDefault = R.style.fractFormatDefault;
    public static final int labelTextStyle = R.style.labelTextStyle;
    public static final int majorPartStyle = R.style.majorPartStyle;
    public static final int minorPartStyle = R.style.minorPartStyle;
    public static final int negativeDigits = R.style.negativeDigits;
    public static final int neutralDigits = R.style.neutralDigits;
    public static final int positiveDigits = R.style.positiveDigits;
    public static final int primaryStyle = R.style.primaryStyle;
    public static final int secondaryStyle = R.style.secondaryStyle;
}
