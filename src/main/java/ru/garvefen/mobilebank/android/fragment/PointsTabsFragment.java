/*
 * Shows service points as tabs tagged "list" and "map", with a search field that is toggled by a
 * menu action. The map tab is left out when the activity was started for selection. onAttach reads
 * that flag before onCreateView builds the tabs, and onViewCreated wires the tab, text and editor
 * listeners and then requests location permission. Typed text goes to listSearchListener or
 * mapSearchListener, depending on the current tab. Once location permission is granted, the list
 * is refreshed and the map is asked for a location again.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.support.PermissionUtils;
import ru.garvefen.mobilebanksdk.ui.views.SuggestionEditText;

public class PointsTabsFragment extends Fragment {
    private FragmentTabHost tabHost;
    private SuggestionEditText searchEdit;
    protected ErrorHandler errorHandler;

    private ProgressBar progressBar;
    private boolean isForSelect;

    /**
     * Receives filter text for the list tab; search calls it without a null check, so it must be
     * assigned before any search reaches that tab.
     */
    public SearchListener listSearchListener;
    public SearchListener mapSearchListener;
    /**
     * Used as a switch case label in onRequestPermissionsResult, which works because it is a final
     * constant.
     */
    private final int locationRequestCode = 1;
    private final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private void refreshFragments() {
        // The tags are those given to newTabSpec in onCreateView; the instanceof test also skips a
        // tab whose fragment has not been created yet.
        Fragment listFragment = getChildFragmentManager().findFragmentByTag("list");
        if (listFragment instanceof PointsListFragment) {
            ((PointsListFragment) listFragment).refresh();
        }

        Fragment mapFragment = getChildFragmentManager().findFragmentByTag("map");
        // In select mode there is no map tab, so only the list is refreshed.
        if (mapFragment instanceof BranchMapFragment) {
            ((BranchMapFragment) mapFragment).requestLocation();
        }
    }

    private void search(String searchString) {
        // A tag other than these two applies no filter.
        switch (tabHost.getCurrentTabTag()) {
            case "list":
                listSearchListener.filter(searchString);
                break;
            case "map":
                mapSearchListener.filter(searchString);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Required so that onCreateOptionsMenu adds the search action.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points, container, false);
        tabHost = (FragmentTabHost) view.findViewById(R.id.tab_host);
        // setup must run before addTab; tab fragments are placed in R.id.content through the child
        // fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.content);
        tabHost.addTab(createTabIndicator(tabHost.newTabSpec("list"), R.string.list), PointsListFragment.class, null);

        // Depends on isForSelect having been set in onAttach, which runs before this method.
        if (!isForSelect) {
            tabHost.addTab(createTabIndicator(tabHost.newTabSpec("map"), R.string.map), BranchMapFragment.class, null);
        }

        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        errorHandler = new ErrorHandler(getContext());
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            SearchListener listener;
            if (tabHost.getCurrentTabTag() == "list") {
                listener = listSearchListener;
            } else {
                listener = mapSearchListener;
            }

            // Toggle example: with the field visible and holding "Main", the press calls
            // filter("") and hides the field; the next press calls filter("Main") and shows it
            // again.
            if (searchEdit.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                listener.filter("");
            } else {
                listener.filter(searchEdit.getText().toString());
            }

            searchEdit.setVisibility(searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case locationRequestCode:
                // On denial the call is passed to super; any other request code is ignored.
                if (PermissionUtils.allGranted(grantResults)) {
                    refreshFragments();
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.atm_map);
        searchEdit = (SuggestionEditText) view.findViewById(R.id.edit_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Only switching to the map hides the keyboard. Every tab change hides the search
                // field and progress bar, but the filter already applied is not reset.
                if (tabId.equals("map")) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
                }
                searchEdit.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });

        searchEdit.setTextInputListener(new SuggestionEditText.TextInputListener() {
            @Override
            public void onTextInput(Editable s) {
                search(s.toString());
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });

        // Runs after the listeners are set up; the answer comes back to onRequestPermissionsResult
        // with locationRequestCode.
        PermissionUtils.requestPermissionsFromFragment(this, locationPermissions, locationRequestCode,
                R.string.request_location_permission_rationale_title,
                R.string.request_location_permission_rationale_message);
    }

    public TabHost.TabSpec createTabIndicator(TabHost.TabSpec tab, int titleId) {
        // The tab view is inflated without a parent and returned as the spec's indicator.
        View tabview = LayoutInflater.from(getActivity()).inflate(R.layout.tabhost, null);
        TextView tv = (TextView) tabview.findViewById(R.id.tab_title);
        tv.setText(getString(titleId));

        tab.setIndicator(tabview);
        return tab;
    }

    public void setProgressVisible(boolean isVisible) {
        // The bar is shown only while the search field is visible; for example,
        // setProgressVisible(true) with the field hidden leaves the bar GONE.
        isVisible = isVisible && searchEdit.getVisibility() == View.VISIBLE;
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void openPointDetails(Point point) {
        // A null point opens nothing; otherwise PointsActivity receives the action value 1 and the
        // point as extras.
        if (point != null) {
            Intent intent = new Intent(getActivity(), PointsActivity.class);
            intent.putExtra("action", 1);
            intent.putExtra("point", point);
            getActivity().startActivity(intent);
        }
    }

    public interface SearchListener {
        void filter(String searchString);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing extra reads as false, which shows both tabs.
        isForSelect = getActivity().getIntent().getBooleanExtra("is_for_select", false);
    }
}
