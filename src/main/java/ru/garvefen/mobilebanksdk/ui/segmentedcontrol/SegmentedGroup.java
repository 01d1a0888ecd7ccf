package ru.garvefen.mobilebanksdk.ui.segmentedcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Segmented control: a RadioGroup whose RadioButtons are drawn as segments. The checked segment
 * takes the checked background and text colours, the others the unchecked ones; the colours follow
 * each button's checked state, so the group's OnCheckedChangeListener stays free for callers.
 */
public class SegmentedGroup extends RadioGroup {

    private int checkedBackground = Color.DKGRAY;
    private int checkedText = Color.WHITE;
    private int uncheckedBackground = Color.TRANSPARENT;
    private int uncheckedText = Color.DKGRAY;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One colour scheme: checked segments filled with the tint and white text, unchecked segments
     * transparent with tinted text.
     */
    public void setTintColor(int tintColor) {
        checkedBackground = tintColor;
        checkedText = Color.WHITE;
        uncheckedBackground = Color.TRANSPARENT;
        uncheckedText = tintColor;
        updateSegments();
    }

    public void setCheckedColors(int backgroundColor, int textColor) {
        checkedBackground = backgroundColor;
        checkedText = textColor;
        updateSegments();
    }

    public void setUncheckedColors(int backgroundColor, int textColor) {
        uncheckedBackground = backgroundColor;
        uncheckedText = textColor;
        updateSegments();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioButton) {
            paintSegment((RadioButton) child);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateSegments();
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                paintSegment((RadioButton) child);
            }
        }
    }

    private void paintSegment(RadioButton button) {
        int[][] states = {{android.R.attr.state_checked}, {}};
        button.setTextColor(new ColorStateList(states, new int[]{checkedText, uncheckedText}));
        StateListDrawable background = new StateListDrawable();
        background.addState(states[0], new ColorDrawable(checkedBackground));
        background.addState(states[1], new ColorDrawable(uncheckedBackground));
        button.setBackground(background);
        button.setButtonDrawable(null);
    }
}
