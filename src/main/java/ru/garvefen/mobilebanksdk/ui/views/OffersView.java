/*
 * A vertical block that shows a list of news items as fragment pages in a ViewPager, with a
 * DotPageIndicator tracking the page. setOffers builds a NewsPagerAdapter from the given fragment
 * manager and items, then binds the indicator to the pager so that its dot count and active dot
 * follow it. Passing null clears both.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.ui.adapters.NewsPagerAdapter;

public class OffersView extends LinearLayout {
    private ViewPager viewPager;
    private DotPageIndicator dotIndicator;

    public OffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OffersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutIds2.offersView, this);
        if (isInEditMode()) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.editModeBackground));
            return;
        }

        viewPager = (ViewPager) findViewById(ViewIds.offersPager);
        dotIndicator = (DotPageIndicator) findViewById(ViewIds.offersIndicator);

        viewPager.setOffscreenPageLimit(0);
    }

    public void setOffers(FragmentManager manager, List<NewsItem2> offers) {
        // A null list clears the pager and resets the indicator to zero dots, which hides it.
        if (offers == null) {
            viewPager.setAdapter(null);
            dotIndicator.setViewPager(null);
        } else {
            // The adapter has to be set before setViewPager, because the indicator reads the
            // pager's adapter count only once, at binding time.
            viewPager.setAdapter(new NewsPagerAdapter(manager, offers));
            dotIndicator.setViewPager(viewPager);
        }
    }
}
