package ru.garvefen.mobilebanksdk;

/**
 * Styleable resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class StyleableIds {

    private StyleableIds() {
    }
    public static final int[] AmountCurrencyEditText = R.styleable.AmountCurrencyEditText;
    public static final int AmountCurrencyEditText_hint = R.styleable.AmountCurrencyEditText_hint;
    public static final int AmountCurrencyEditText_round = R.styleable.AmountCurrencyEditText_round;
    public static final int AmountCurrencyEditText_text = R.styleable.AmountCurrencyEditText_text;
    public static final int[] PeriodFilterView = R.styleable.PeriodFilterView;
    public static final int PeriodFilterView_accentColor = R.styleable.PeriodFilterView_accentColor;
    public static final int PeriodFilterView_backgroundColor = R.styleable.PeriodFilterView_backgroundColor;
}
