/*
 * Groups nested parameter views into tabs, of which one is visible and active at a time, and
 * reports the active tab's value under its own parameter id. Subclasses supply the switching
 * widget: they inflate it, call initTabs to build one hidden container per tab, and receive the
 * onTabAdded and onTabSelected callbacks. selectTab moves visibility to the chosen tab, notifies
 * the listener, syncs the widget and validates. Validation, errors, human values and submitted
 * values go only to the selected tab's children.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;

/**
 * Parameter widget allowing be configured per tab
 */
public abstract class TabbedParameterView extends LinearLayout implements ParameterView<Validator> {

    protected int titleResId;
    private final String parameterId;
    private final Tab[] tabs;
    /**
     * After initTabs this is the first non-null tab; afterwards it is whichever tab selectTab last
     * showed.
     */
    private Tab selectedTab;
    private ValueChangeListener valueChangeListener;

    public TabbedParameterView(Context context, int titleResId, String parameterId,
                               Tab... tabs) {
        super(context);

        this.titleResId = titleResId;
        this.parameterId = parameterId;
        this.tabs = tabs;
    }

    private void addTab(Tab tab) {
        if (tab == null) {
            // Null entries in the tabs array are skipped.
            return;
        }

        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(VERTICAL);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tabLayout);
        tab.container = tabLayout;

        // Hide by default
        tabLayout.setVisibility(GONE);
        // The first tab added becomes the selected one, but it stays hidden until selectTab shows
        // it.
        if (selectedTab == null) {
            selectedTab = tab;
        }

        if (tab.parameters != null && tab.parameters.length > 0) {
            for (ParameterView parameter : tab.parameters) {
                View parameterView = parameter.getView();
                // Each child is stretched to full width and keeps its own height.
                parameterView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tab.container.addView(parameterView);
            }
        }

        // Called after the container and selectedTab are set, so a subclass hook that leads to
        // selectTab finds them already in place.
        onTabAdded(tab);
    }

    @Override
    public ParameterView<Validator> addValidator(Validator validator) {
        // Not supported by default, redefine to specify another behaviour
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isValid() {
        // A tab without children is valid. Checking stops at the first invalid child, so the
        // children after it do not refresh their error display.
        boolean valid = true;

        if (selectedTab != null && selectedTab.parameters != null
                && selectedTab.parameters.length > 0) {
            for (ParameterView parameter : selectedTab.parameters) {
                if (!parameter.isValid()) {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }

    @Override
    public void applyPresetValues(Map<String, String> values) {
        // A missing key gives null, which matches no tab, so position 0 is selected.
        String caseValue = values.get(parameterId);
        int position = 0;

        for (int i = 0; i < tabs.length; i++) {
            Tab tab = tabs[i];
            // Tab values must be non-null. Presets reach only the children of matching tabs, and
            // if several tabs match, the last one is selected. Example: with tabs valued card and
            // account and a preset of account, position 1 is selected.
            if (tab.parameterValue.equals(caseValue)) {
                position = i;

                if (tab.parameters != null && tab.parameters.length > 0) {
                    for (ParameterView parameter : tab.parameters) {
                        parameter.applyPresetValues(values);
                    }
                }
            }
        }

        // Always runs, so after presets are applied one tab container is made visible.
        selectTab(position);
    }

    @Override
    public boolean handleError(ValidationError error) {
        // If the selected tab has no children, the error counts as handled. Otherwise it is
        // handled only when a child claims it, and the first child that claims it ends the search.
        boolean handled = true;

        if (selectedTab != null && selectedTab.parameters != null
                && selectedTab.parameters.length > 0) {
            handled = false;

            for (ParameterView parameter : selectedTab.parameters) {
                if (parameter.handleError(error)) {
                    handled = true;
                    break;
                }
            }
        }

        return handled;
    }

    /**
     * Initialize tabs.
     * Must be called in subclass before parameters were applied
     */
    protected void initTabs() {
        // Vertical, so the tab containers stack below the widget the subclass inflated earlier.
        setOrientation(VERTICAL);

        for (Tab tab : tabs) {
            addTab(tab);
        }
    }

    @Override
    public List<ParameterItem.HumanValue> getHumanValues() {
        List<ParameterItem.HumanValue> values = new LinkedList<>();
        // The tab choice itself is listed first, as plain text showing the tab name, followed by
        // the children's entries.
        values.add(new ParameterItem.HumanValue(
                getContext().getString(titleResId),
                getContext().getString(selectedTab.nameResId),
                parameterId,
                TextParameterView.class
        ));

        if (selectedTab != null && selectedTab.parameters != null
                && selectedTab.parameters.length > 0) {
            for (ParameterView parameter : selectedTab.parameters) {
                values.addAll(parameter.getHumanValues());
            }
        }

        return values;
    }

    @Override
    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<>();
        // Children's values are merged after the tab's own value, so a child that uses the same
        // key overwrites it.
        values.put(parameterId, selectedTab.parameterValue);

        if (selectedTab != null && selectedTab.parameters != null
                && selectedTab.parameters.length > 0) {
            for (ParameterView parameter : selectedTab.parameters) {
                values.putAll(parameter.getValues());
            }
        }

        return values;
    }

    /**
     * Called when tab is being added to the list of tabs.
     * Tab view group is already created
     * @param tab tab being added
     */
    protected abstract void onTabAdded(Tab tab);

    /**
     * Called after selecting the new tab
     * @param position new tab's position
     */
    protected abstract void onTabSelected(int position);

    /**
     * Switches currently visible tab
     * @param position new tab position
     */
    protected void selectTab(int position) {
        // Hide current tab
        selectedTab.container.setVisibility(GONE);

        // Show currently being selected
        selectedTab = tabs[position];
        // Because the previous tab is hidden first, only the new container ends up visible;
        // reselecting the same position hides and then shows the same container.
        selectedTab.container.setVisibility(VISIBLE);

        // The order is: swap visibility, notify the listener, let the subclass sync its widget,
        // then validate the newly shown children.
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(this);
        }

        onTabSelected(position);

        // Validate current children viewings
        isValid();
    }

    @Override
    public void setOnValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;

        // The children of every tab get the same listener, including tabs that are hidden.
        for (Tab tab : tabs) {
            if (tab.parameters != null && tab.parameters.length > 0) {
                for (ParameterView child : tab.parameters) {
                    child.setOnValueChangeListener(listener);
                }
            }
        }
    }

    /**
     * Tab that contains set of nested parameters
     */
    public static class Tab {

        final int nameResId;
        private final String parameterValue;
        private final ParameterView[] parameters;
        /**
         * Filled in by addTab, and null until initTabs has run.
         */
        private ViewGroup container;

        public Tab(int tabName, String tabParameterValue, ParameterView ... parameters) {
            this.nameResId = tabName;
            this.parameterValue = tabParameterValue;
            this.parameters = parameters;
        }
    }
}
