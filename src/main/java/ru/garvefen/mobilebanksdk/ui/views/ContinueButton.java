package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The screens' continue button. Its state: 0 - inactive, 1 - active, 2 - in progress (a request
 * is running). Only state 1 leaves the button enabled; callers check getState() == 1 before they
 * proceed.
 */
public class ContinueButton extends AppCompatButton {

    /**
     * A new button is active, as a plain button is enabled.
     */
    private int state = 1;

    public ContinueButton(Context context) {
        super(context);
    }

    public ContinueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonState(int state) {
        this.state = state;
        setEnabled(state == 1);
    }

    public int getState() {
        return state;
    }
}
