/*
 * Switches between tabs of nested parameters using a spinner whose entries are the tab names. The
 * constructor inflates the spinner before TabbedParameterView builds the tabs, because onTabAdded
 * appends each tab name to the list behind the spinner's adapter. Picking an entry calls
 * selectTab, and a tab change made in code moves the spinner to the matching position.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

/**
 * Parameter widget allowing be configured per tab
 */
public class SpinnerParameterView extends TabbedParameterView {

    private final List<String> labels;
    private final int tabCount;
    private Spinner spinner;

    public SpinnerParameterView(Context context, int titleResId, String parameterId,
                                Tab... tabs) {
        super(context, titleResId, parameterId, tabs);
        // Number of tabs passed in, used to tell when the last label has been added.
        tabCount = tabs.length;
        // Created before initSpinner because the ArrayAdapter keeps this list and reads the labels
        // appended to it later.
        labels = new ArrayList<>(tabCount);

        initSpinner();
        initTabs();
    }

    @Override
    protected void onTabAdded(Tab tab) {
        labels.add(getContext().getString(tab.nameResId));

        // The adapter is refreshed once, when the last tab's label arrives.
        if (labels.size() >= tabCount) {
            ((ArrayAdapter) spinner.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onTabSelected(int position) {
        spinner.setSelection(position);
    }

    protected void initSpinner() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterSpinnerTabs, this);
        TextView titleView = (TextView) findViewById(ViewIds.parameterTitle);
        spinner = (Spinner) findViewById(ViewIds.spinner);

        titleView.setText(titleResId);

        ArrayAdapter adapter = new ArrayAdapter<String>(
                getContext(), LayoutIds2.spinnerItem, labels);

        adapter.setDropDownViewResource(LayoutIds2.spinnerDropdownItem);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectTab(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
