package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ru.garvefen.mobilebanksdk.ui.input.CardNumberWatcher;

/**
 * Card number input: digits only, shown in groups of four separated by spaces (CardNumberWatcher),
 * so its length without spaces is the number of digits (see support.InputValidator).
 */
public class CardNumberEditText extends CustomEditText {

    public CardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInput();
    }

    public CardNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInput();
    }

    protected void initInput() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        if (isInEditMode()) {
            return;
        }
        addTextChangedListener(new CardNumberWatcher(this));
    }
}
