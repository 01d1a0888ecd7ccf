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
        // initTabLayout must come before initTabs, because onTabAdded adds to the tab layout
        // field. Tabs are added in array order, so positions in the layout match the indices
        // passed to selectTab.
        initTabLayout();
        initTabs();
    }

    @Override
    protected void onTabAdded(Tab tab) {
        tabLayout.c(
                tabLayout.w()
                        .o(tab.nameResId)
        );
    }

    @Override
    protected void onTabSelected(int position) {
        TabLayout.f_2 tabView = tabLayout.v(position);
        if (tabView != null) {
            tabView.i();
        }
    }

    protected void initTabLayout() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterTabLayout, this);
        TextView titleView = (TextView) findViewById(ViewIds.parameterTitle);
        tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);

        titleView.setText(titleResId);
        tabLayout.setOnTabSelectedListener(new TabLayout.c_2() {
            @Override
            public void c(TabLayout.f_2 tab) {
                selectTab(tab.e());
            }

            @Override
            public void a(TabLayout.f_2 tab) {
            }

            @Override
            public void b(TabLayout.f_2 tab) {
            }
        });

    }
}
