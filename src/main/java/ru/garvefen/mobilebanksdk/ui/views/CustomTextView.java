/*
 * A TextView that reads a font asset name from its XML attributes and applies the typeface loaded
 * through TypefaceCache. It keeps the last style passed to setTypeface so that the custom font
 * reuses it.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.StyleableIds;
import ru.garvefen.mobilebanksdk.support.TypefaceCache;

public class CustomTextView extends TextView {

    protected int style;
    protected String fontName = null;

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    protected void setCustomAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.customTextView);
        fontName = array.getString(StyleableIds.customTextViewFont);
        // The font is not loaded in the layout editor, which keeps the default typeface there.
        if (fontName != null && !isInEditMode()) {
            super.setTypeface(TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), fontName), style);
        }
        array.recycle();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Recording the style lets setCustomAttributes pass it along with the cached typeface.
        this.style = style;
        super.setTypeface(tf, style);
    }
}
