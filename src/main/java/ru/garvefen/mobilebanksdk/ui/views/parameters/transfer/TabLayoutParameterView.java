/*
 * Switches between tabs of nested parameters using a Material TabLayout that shows the tab names.
 * The tab strip is inflated before initTabs so that onTabAdded can append to it. Selecting a tab
 * in the strip calls selectTab, and onTabSelected selects the strip tab at a position chosen in
 * code.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

/**
 * Parameter widget allowing be configured per tab.
 * Tabs are switched with a {@link TabLayout}.
 */
public class TabLayoutParameterView extends TabbedParameterView {

    private TabLayout tabLayout;

    public TabLayoutParameterView(Context context, int titleResId, String parameterId,
                                  Tab... tabs) {
        super(context, titleResId, parameterId, tabs);
        initTabLayout();
        initTabs();
    }

    @Override
    protected void onTabAdded(Tab tab) {
        // Adds one strip tab per non-null Tab, in array order.
        tabLayout.addTab(
                tabLayout.newTab()
                        .setText(tab.nameResId)
        );
    }

    @Override
    protected void onTabSelected(int position) {
        TabLayout.Tab tabView = tabLayout.getTabAt(position);
        // getTabAt returns null for a position outside the strip, and in that case nothing is
        // selected.
        if (tabView != null) {
            tabView.select();
        }
    }

    protected void initTabLayout() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterTabLayout, this);
        TextView titleView = (TextView) findViewById(ViewIds.parameterTitle);
        tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);

        titleView.setText(titleResId);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }
}
