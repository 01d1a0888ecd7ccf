/*
 * A row of dot images marking the current page, which can optionally follow a ViewPager. setSize
 * and setSettingsDotEnable rebuild one inflated dot item per page and reapply the active index.
 * setActive swaps images only on the previous and new dots instead of redrawing all of them. When
 * the settings dot is enabled, the final dot uses its own active and inactive drawables.
 * setViewPager moves a single page listener between pagers so that page selection calls setActive.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StyleableIds;

public class DotPageIndicator extends LinearLayout {
    /**
     * These drawables are shared by all instances, and the last pair is used only for the final
     * dot when the settings dot is enabled.
     */
    private static int selectedDotRes = DrawableIds.dotActive;
    private static int unselectedDotRes = DrawableIds.dotInactive;
    private static int lastSelectedDotRes = DrawableIds.settingsDotActive;
    private static int lastUnselectedDotRes = DrawableIds.settingsDotInactive;

    private int size = 0;
    private boolean settingsDotEnabled;
    /**
     * -1 means no dot is active, and previousActive holds the index that setActive must reset.
     */
    private int previousActive = -1;
    private int active = -1;

    private ViewPager.OnPageChangeListener pageListener = new PageListener();
    private ViewPager viewPager;



    public DotPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void rebuildDots() {
        // With fewer than two pages the row is hidden but keeps its layout space, because
        // INVISIBLE is used rather than GONE.
        if (size < 2) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }

        removeAllViews();
        for (int i = 0; i < size; i++) {
            addView(LayoutInflater.from(getContext()).inflate(LayoutIds2.dotItem, null));
            // the last dot is drawn as the settings dot when enabled
            if (settingsDotEnabled && i == size - 1) {
                // Each inflated dot item is a ViewGroup whose first child is the ImageView, and
                // setActive reads dots the same way.
                ImageView imgView = (ImageView) ((ViewGroup)this.getChildAt(i)).getChildAt(0);
                imgView.setImageResource(lastUnselectedDotRes);
            }
        }

        // Rebuilt dots all start inactive, so the stored index is applied again. For example,
        // active 2 with size now 4 marks the third dot.
        if (active >= 0) {
            setActive(active);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.dotPageIndicator, 0, 0);

        try {
            this.size = arr.getInt(StyleableIds.dotPageIndicatorSize, 0);
            this.settingsDotEnabled = arr.getBoolean(StyleableIds.dotPageIndicatorSettingsDot, false);

        } finally {
            arr.recycle();
        }
    }

    public int getActive() {
        return active;
    }

    public int getSize() {
        return size;
    }

    public void setActive(int active) {
        this.previousActive = this.active;
        this.active = active;

        // The size check skips indexes beyond the current dots, for example after shrinking from 5
        // pages to 3 while index 4 was active.
        if (previousActive != -1 && previousActive < size) {
            // A former last dot goes back to its settings image rather than the normal inactive
            // one.
            int previousInactiveRes = (settingsDotEnabled && previousActive == size - 1) ?
                    lastUnselectedDotRes : unselectedDotRes;

            ImageView prev = (ImageView) ((ViewGroup)this.getChildAt(previousActive)).getChildAt(0);
            prev.setImageResource(previousInactiveRes);
        }

        if (active != -1 && active < size) {
            int activeRes = (settingsDotEnabled && active == size - 1) ?
                    lastSelectedDotRes : selectedDotRes;

            ImageView c = (ImageView) ((ViewGroup)this.getChildAt(active)).getChildAt(0);
            c.setImageResource(activeRes);
        }
    }

    public void setSettingsDotEnable(boolean enable) {
        this.settingsDotEnabled = enable;
        rebuildDots();
    }

    public void setSize(int size) {
        this.size = size;
        rebuildDots();
    }



    public void setViewPager(ViewPager pager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }

        this.viewPager = pager;

        // A null pager clears the dots. When the pager has no adapter, the size is left unchanged,
        // but the current item still becomes active.
        if (pager == null) {
            setSize(0);
        } else {
            pager.addOnPageChangeListener(pageListener);
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                setSize(adapter.getCount());
            }
            setActive(pager.getCurrentItem());
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            DotPageIndicator.this.setActive(position);
        }
    }

}
