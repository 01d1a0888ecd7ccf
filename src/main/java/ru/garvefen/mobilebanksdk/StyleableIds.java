/*
 * Re-exports styleable arrays and attribute indices from the generated R class under fixed names,
 * for code that reads custom view attributes. Each int[] is the attribute set to pass to
 * obtainStyledAttributes, and each int is the position of one attribute in the TypedArray that
 * call returns. An index is valid only with the array of its own group.
 */
package ru.garvefen.mobilebanksdk;

/**
 * Styleable resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class StyleableIds {

    /**
     * Holds only constants, so the private constructor keeps the class from being instantiated.
     */
    private StyleableIds() {
    }
    /**
     * The arrays are the same instances as in R, not copies, so writing into one changes what
     * readers of either name see.
     */
    public static final int[] AmountCurrencyEditText = R.styleable.AmountCurrencyEditText;
    public static final int AmountCurrencyEditText_hint = R.styleable.AmountCurrencyEditText_hint;
    public static final int AmountCurrencyEditText_round = R.styleable.AmountCurrencyEditText_round;
    public static final int AmountCurrencyEditText_text = R.styleable.AmountCurrencyEditText_text;
    public static final int[] PeriodFilterView = R.styleable.PeriodFilterView;
    public static final int PeriodFilterView_accentColor = R.styleable.PeriodFilterView_accentColor;
    public static final int PeriodFilterView_backgroundColor = R.styleable.PeriodFilterView_backgroundColor;
    public static final int[] customTextView = R.styleable.customTextView;
    /**
     * Indices from here on drop the group prefix: for example, customTextViewFont is
     * customTextView_customTextViewFont. Pair each index with the array declared just above it.
     */
    public static final int customTextViewFont = R.styleable.customTextView_customTextViewFont;
    public static final int[] underlinedStyleable = R.styleable.underlinedStyleable;
    public static final int underlinedAttr = R.styleable.underlinedStyleable_underlinedAttr;
    public static final int[] parameterLayoutStyleable = R.styleable.parameterLayoutStyleable;
    public static final int editableAttr = R.styleable.parameterLayoutStyleable_editableAttr;
    public static final int[] moneySourceView = R.styleable.moneySourceView;
    public static final int moneySourceViewTitle = R.styleable.moneySourceView_moneySourceViewTitle;
    public static final int moneySourceViewDescription = R.styleable.moneySourceView_moneySourceViewDescription;
    public static final int moneySourceViewSelectable = R.styleable.moneySourceView_moneySourceViewSelectable;
    public static final int moneySourceViewStyle = R.styleable.moneySourceView_moneySourceViewStyle;
    public static final int[] dotPageIndicator = R.styleable.dotPageIndicator;
    public static final int dotPageIndicatorSize = R.styleable.dotPageIndicator_dotPageIndicatorSize;
    public static final int dotPageIndicatorSettingsDot = R.styleable.dotPageIndicator_dotPageIndicatorSettingsDot;
}
