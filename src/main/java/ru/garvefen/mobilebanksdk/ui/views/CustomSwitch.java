/*
 * A SwitchCompat whose checked state can be changed from code without firing the registered
 * checked-change listener. The listener is kept in a field so it can be detached and reattached
 * around the programmatic change.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CustomSwitch extends SwitchCompat {

    private OnCheckedChangeListener checkedListener = null;

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is removed before the change and restored after it, so only user toggles reach
     * it.
     */
    public void setCheckedProgrammatically(boolean checked) {
        setOnCheckedChangeListenerEnabled(false);
        super.setChecked(checked);
        setOnCheckedChangeListenerEnabled(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(checkedListener);
    }

    protected void setOnCheckedChangeListenerEnabled(boolean isEnabled) {
        super.setOnCheckedChangeListener(isEnabled? checkedListener: null);
    }
}
