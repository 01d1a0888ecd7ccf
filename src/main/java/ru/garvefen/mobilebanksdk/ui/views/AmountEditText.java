package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Input of a money amount, used inside AmountCurrencyEditText. It takes digits and a decimal
 * point; with setRound(true) it takes whole amounts only.
 */
public class AmountEditText extends CustomEditText {

    private boolean round;

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRound(false);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRound(false);
    }

    public void setRound(boolean round) {
        this.round = round;
        setInputType(round
                ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public boolean isRound() {
        return round;
    }
}
