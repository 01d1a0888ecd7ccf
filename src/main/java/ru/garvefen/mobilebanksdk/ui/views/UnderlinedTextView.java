/*
 * Text view whose underline is set from an XML attribute at construction and can be toggled later
 * through setUnderlined.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.garvefen.mobilebanksdk.StyleableIds;

public class UnderlinedTextView extends AppCompatTextView {

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    protected void setCustomAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.underlinedStyleable);
        // Defaults to no underline when the attribute is missing.
        boolean underlined = a.getBoolean(StyleableIds.underlinedAttr, false);
        setUnderlined(underlined);
        a.recycle();
    }

    public void setUnderlined(boolean underlined) {
        if (underlined) {
            // Only the underline bit is set or cleared; all other paint flags keep their values.
            super.setPaintFlags(super.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            super.setPaintFlags(super.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }
    }
}
