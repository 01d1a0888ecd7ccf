/*
 * A RelativeLayout that inflates the image slider layout into itself and looks up its ViewPager
 * and DotPageIndicator children. In the layout editor it only shows a placeholder background and
 * leaves both fields null.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

public class ImageSliderView extends RelativeLayout {
    private ViewPager viewPager;
    private DotPageIndicator dotIndicator;

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.imageSliderView, this);
        // Returning here skips the lookups, so any code that uses viewPager or dotIndicator has to
        // allow for null in edit mode.
        if (isInEditMode()) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.editModeBackground));
            return;
        }

        viewPager = (ViewPager) findViewById(ViewIds.imageSliderPager);
        dotIndicator = (DotPageIndicator) findViewById(ViewIds.imageSliderIndicator);
    }
}
