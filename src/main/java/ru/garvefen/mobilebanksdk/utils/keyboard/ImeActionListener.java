package ru.garvefen.mobilebanksdk.utils.keyboard;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener that reacts to one IME action (for example EditorInfo.IME_ACTION_DONE):
 * that action calls onAction and is consumed; any other action is left to the default handling.
 */
public abstract class ImeActionListener implements TextView.OnEditorActionListener {
    private final int imeAction;

    public ImeActionListener(int imeAction) {
        this.imeAction = imeAction;
    }

    public abstract void onAction();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == imeAction) {
            onAction();
            return true;
        }
        return false;
    }
}
