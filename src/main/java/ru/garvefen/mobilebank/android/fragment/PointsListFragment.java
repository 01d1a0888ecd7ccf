/*
 * Shows bank points (ATMs and branches) near the device as a paged list under distance headers,
 * with more loaded by pulling past the end, inside a PointsTabsFragment parent. onAttach requires
 * that parent, registers for its searches and reads the select mode and allowed point types from
 * the activity intent. onViewCreated binds views, builds the type segments and asks the
 * LocationFinder for a fix. A location result leads to loadPoints, which either clears and fetches
 * page zero, fetches a further page, or does nothing. showPoints appends the results to one
 * adapter and reapplies the checked type filter; tapping a point returns it to the calling
 * activity or opens its details in the parent.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.PointAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.support.LocationFinder;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;

public class PointsListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        PointsTabsFragment.SearchListener {
    private final String tag = "PointList";

    /**
     * Ids given to the three radio buttons made in addSegment; applyFilter and onViewCreated
     * switch on them, so they must stay distinct.
     */
    private final int bancomatRadioId = 101;
    private final int officeRadioId = 102;
    private final int allRadioId = 103;

    /**
     * These five fields are null until ButterKnife.bind runs in onViewCreated.
     */
    @BindView(R.id.branch_list)
    PullToRefreshListView pointsListView;
    @BindView(R.id.no_location)
    View locationNoView;
    @BindView(R.id.location_loading)
    View locationLoadingView;
    @BindView(R.id.scope)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.no_data_lable)
    View noDataView;

    /**
     * Parent set in onAttach; onViewCreated and onBranchSelected use it without a null check.
     */
    private PointsTabsFragment tabsFragment;

    /**
     * Null until the first result reaches showPoints and again after clearPoints; applyFilter
     * returns early while it is null.
     */
    private PointAdapter adapter;
    /**
     * The running getPoints subscription; each new load unsubscribes it first, so an older
     * response does not append to the list.
     */
    private rx.Subscription request;
    private ErrorHandler errorHandler;

    /**
     * Page last requested. Integer.MAX_VALUE means an empty page came back; onLoadMore then passes
     * MAX_VALUE again instead of adding one, which would overflow to Integer.MIN_VALUE.
     */
    private int currentPage;
    /**
     * From the "is_for_select" intent extra; when true a tapped point is returned to the caller
     * instead of opened.
     */
    private boolean forSelect;

    /**
     * From the "types" intent extra; when present it preselects a segment and hides the segment
     * control.
     */
    private List<Point.PointType> pointTypes;

    private LocationFinder locationProvider = new LocationFinder();
    /**
     * Location of the last load, reused by filter and onLoadMore; while it is null those calls
     * load nothing.
     */
    private Location lastLocation;
    /**
     * Query of the last load; loadPoints compares each incoming query with it to tell a new search
     * from paging.
     */
    private String searchQuery = "";

    /**
     * Kilometre group of the last header added. The start value of -1 lets a point in group 0 get
     * a header, and the value is kept across pages, so a page that continues the same kilometre
     * adds no repeated header.
     */
    private int lastDistanceGroup = -1;

    private enum LocationState {
        LOADING,
        NO_LOCATION,
        NORMAL
    }

    /**
     * Restarts the finder and asks for a new fix; the list reloads only through onLocationResult.
     */
    public void refresh() {
        requestLocation();
    }

    private void setState(LocationState state) {
        switch (state) {
            case LOADING:
                locationNoView.setVisibility(View.GONE);
                locationLoadingView.setVisibility(View.VISIBLE);
                break;

            case NO_LOCATION:
                locationNoView.setVisibility(View.VISIBLE);
                locationLoadingView.setVisibility(View.GONE);
                break;

            case NORMAL:
                locationNoView.setVisibility(View.GONE);
                locationLoadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; views are bound in onViewCreated.
        return inflater.inflate(R.layout.point_list_layout, container, false);
    }

    /**
     * Removes the search listener set in onAttach and onViewCreated, so the parent stops forwarding
     * queries here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((PointsTabsFragment) getParentFragment()).listSearchListener = null;
    }

    /**
     * The finder is started in onStart and stopped here.
     */
    @Override
    public void onStop() {
        locationProvider.stop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        // getContext is null while the fragment is not attached, and then the finder is not
        // started.
        if (context != null) {
            locationProvider.start(context);
        }
    }

    /**
     * Passes the point back under the "branche" extra and finishes the host activity with
     * RESULT_OK.
     */
    private void returnBranch(Point branche) {
        Intent intent = new Intent();
        intent.putExtra("branche", branche);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void requestLocation() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The finder is stopped and started again before each request, so a retry begins from a
        // fresh start.
        locationProvider.stop();
        locationProvider.start(context);
        locationProvider.requestLocation(this::onLocationResult);
    }

    /**
     * OK loads points at the given location, SHOULD_ENABLE_GPS shows the no-location view and the
     * settings dialog, ERROR shows the no-location view and a connection message; any other status
     * changes nothing.
     */
    private void onLocationResult(LocationFinder.LocationStatus locationStatus, Location location) {
        switch (locationStatus) {
            case OK:
                setState(LocationState.NORMAL);
                loadPointsAtLocation(location);
                break;

            case SHOULD_ENABLE_GPS:
                setState(LocationState.NO_LOCATION);
                showLocationSettingsDialog(getContext());
                break;

            case ERROR:
                setState(LocationState.NO_LOCATION);
                errorHandler.showMessageResource(R.string.error_noserver_connect);
                break;

            default:
                break;
        }
    }

    private void loadPointsAtLocation(Location location) {
        // Passes the current page, so with the same query and a location 0 m from the last one
        // nothing is fetched, while a moved location clears the list and loads page 0.
        loadPoints(location, searchQuery, currentPage);
    }

    /**
     * A new query clears the list and loads page 0. So does the same query when there was no
     * earlier location or the fix moved more than 0 m. The same query and place loads the
     * requested page unless it equals currentPage or is MAX_VALUE. Example: after page 0,
     * onLoadMore asks for 1, which is fetched and appended; asking for 1 again only stops the
     * refresh spinner.
     */
    private void loadPoints(Location location, @NonNull String searchQuery, int page) {
        // The code below uses views and getParentFragment, so nothing runs while the fragment is
        // detached.
        if (!isAdded()) {
            return;
        }

        // With a null location nothing is loaded, and the query is not stored either.
        if (location != null) {
            boolean shouldLoad = true;

            if (this.searchQuery.equals(searchQuery)) {
                if (lastLocation != null && !(distanceBetween(lastLocation, location) > 0)) {
                    // Same query and place: nothing to load if the page is unchanged or the last page was reached
                    if (currentPage == page || page == Integer.MAX_VALUE) {
                        pointsListView.onRefreshComplete();
                        shouldLoad = false;
                    }
                } else {
                    clearPoints();
                    page = 0;
                }
            } else {
                clearPoints();
                page = 0;
            }

            // State is stored before the request starts, so later calls compare against this load
            // even while it is still running.
            if (shouldLoad) {
                lastLocation = location;
                this.searchQuery = searchQuery;
                currentPage = page;

                if (request != null) {
                    request.unsubscribe();
                }

                final PointsTabsFragment pointsFragment = (PointsTabsFragment) getParentFragment();

                // Progress is hidden in both callbacks before the isAdded() check, so it goes away
                // even when the rest of the result is dropped.
                pointsFragment.setProgressVisible(true);
                request = BankApi.getPoints(SdkConfig.POINTS_EXPIRE_TIME, location, page, searchQuery).subscribe(
                        new rx.functions.Action1<PointsResponse>() {
                            @Override
                            public void call(PointsResponse response) {
                                pointsFragment.setProgressVisible(false);

                                if (!isAdded()) {
                                    return;
                                }

                                pointsListView.onRefreshComplete();
                                if (response.isSuccess()) {
                                    // An empty or null page sets currentPage to MAX_VALUE, which
                                    // stops further paging; showPoints still runs, so the list and
                                    // its empty view update.
                                    if (response.getPoints() == null || response.getPoints().isEmpty()) {
                                        currentPage = Integer.MAX_VALUE;
                                    }
                                    showPoints(response.getPoints());
                                } else {
                                    errorHandler.handleErrorResponse(response);
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                pointsFragment.setProgressVisible(false);

                                if (!isAdded()) {
                                    return;
                                }

                                pointsListView.onRefreshComplete();
                                errorHandler.handleThrowable(throwable);
                            }
                        });
            }
        }
    }

    /**
     * Resets paging and distance headers and detaches the list; showPoints creates a new adapter on
     * the next result.
     */
    private void clearPoints() {
        currentPage = 0;
        lastDistanceGroup = -1;
        pointsListView.setAdapter(null);
        adapter = null;
    }

    /**
     * Returns the distance in metres from Location.distanceBetween, or 0 when either side is null;
     * the LatLng values only carry the same coordinates over.
     */
    private static double distanceBetween(Location location1, Location location2) {
        if (location1 != null && location2 != null) {
            LatLng loc1 = new LatLng(location1.getLatitude(), location1.getLongitude());
            LatLng loc2 = new LatLng(location2.getLatitude(), location2.getLongitude());
            float[] results = new float[1];
            Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, results);
            return results[0];
        }

        return 0;
    }

    /**
     * Saves the first visible row and its pixel offset, builds items with kilometre headers and
     * appends them to the adapter, or to a new one after clearPoints. It then refilters by the
     * checked segment and, once filtering ends, reattaches the adapter and restores the scroll.
     */
    public void showPoints(List<Point> points) {
        int listPosition = pointsListView.getRefreshableView().getFirstVisiblePosition();
        View view = pointsListView.getRefreshableView().getChildAt(0);
        // With no visible row the saved offset is 0.
        int scrollTop = view == null ? 0 : view.getTop();

        List<ListItem<Point>> items = new ArrayList<>();

        if (points != null) {
            for (Point point : points) {
                // A header is added whenever the points reach the next kilometre
                int group = point.getDistance() / 1000;
                if (group > lastDistanceGroup) {
                    lastDistanceGroup = group;
                    items.add(new ListItem<>(distanceTitle(group)));
                }
                items.add(new ListItem<>(point));
            }
        }

        if (adapter == null) {
            adapter = new PointAdapter(getActivity());
        }

        adapter.addItems(items);
        applyFilter(segmentedGroup.getCheckedRadioButtonId(),
                count -> restoreScrollPosition(listPosition, scrollTop, count));
    }

    private String distanceTitle(int distance) {
        // group + 1 is shown, so group 0 (under 1000) shows 1.
        return String.format(getString(R.string.distance_title), (distance + 1));
    }

    private void restoreScrollPosition(int listPosition, int scrollTop, int count) {
        // Setting the adapter resets the list scroll, which is why the saved row and offset are
        // applied right after.
        pointsListView.setAdapter(adapter);
        pointsListView.getRefreshableView().setSelectionFromTop(listPosition, scrollTop);
    }

    @Override
    public void filter(String query) {
        loadPoints(lastLocation, query, currentPage);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        errorHandler = new ErrorHandler(getContext());
        tabsFragment.listSearchListener = this;

        setupLocationViews();
        setupListView();
        setupSegments();

        // Checking a segment fires onCheckedChanged, but the adapter is still null here, so the
        // choice takes effect when showPoints reads getCheckedRadioButtonId. ATM and BRANCH
        // together select all, and the control is then hidden.
        if (pointTypes != null) {
            if (pointTypes.containsAll(Arrays.asList(Point.PointType.ATM, Point.PointType.BRANCH))) {
                segmentedGroup.check(allRadioId);
            } else if (pointTypes.contains(Point.PointType.ATM)) {
                segmentedGroup.check(bancomatRadioId);
            } else if (pointTypes.contains(Point.PointType.BRANCH)) {
                segmentedGroup.check(officeRadioId);
            }

            segmentedGroup.setVisibility(View.GONE);
        }

        // Asks for the first location; its result arrives in onLocationResult.
        locationProvider.requestLocation(this::onLocationResult);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        applyFilter(checkedId, null);
    }

    /**
     * Maps the segment id to the adapter's filterType: bancomat 1, office 2, all 3; any other id
     * leaves filterType unchanged. The listener, null when called from onCheckedChanged, runs when
     * the adapter's filter finishes.
     */
    public void applyFilter(int checkedId, Filter.FilterListener listener) {
        if (adapter == null) {
            return;
        }

        switch (checkedId) {
            case bancomatRadioId:
                adapter.filterType = 1;
                break;

            case officeRadioId:
                adapter.filterType = 2;
                break;

            case allRadioId:
                adapter.filterType = 3;
                break;
        }

        adapter.getFilter().filter(null, listener);
    }

    /**
     * Both location views stay hidden until a location result arrives; tapping the no-location
     * view asks again.
     */
    private void setupLocationViews() {
        locationNoView.setVisibility(View.GONE);
        locationLoadingView.setVisibility(View.GONE);

        locationNoView.setOnClickListener(this::onLocationRetryClick);
    }

    private void setupListView() {
        // Pulling past the end of the list calls onLoadMore for the next page.
        pointsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pointsListView.setShowIndicator(false);
        // The empty view shows while the list has no adapter or no rows.
        pointsListView.setEmptyView(noDataView);
        pointsListView.setOnRefreshListener(PointsListFragment.this::onLoadMore);
        pointsListView.setOnItemClickListener(PointsListFragment.this::onItemClick);

        pointsListView.setAdapter(adapter);
    }

    private void setupSegments() {
        // Clears any buttons already in the group, so it holds only the three added here; the
        // order differs by flavor but the ids do not, so filtering is unchanged.
        segmentedGroup.removeAllViews();
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            addSegment(officeRadioId, R.string.office);
            addSegment(bancomatRadioId, R.string.bancomat);
        } else {
            addSegment(bancomatRadioId, R.string.bancomat);
            addSegment(officeRadioId, R.string.office);
        }

        addSegment(allRadioId, R.string.all);

        segmentedGroup.setTintColor(ContextCompat.getColor(getContext(), R.color.main_color));
        segmentedGroup.setOnCheckedChangeListener(this);
        // Checking fires onCheckedChanged; with a null adapter this filters nothing.
        segmentedGroup.check(allRadioId);
    }

    /**
     * Inflates without attaching, then sets the fixed id before adding, so check and applyFilter
     * can find the button by id.
     */
    private void addSegment(int id, int title) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext())
                .inflate(R.layout.segment_item, segmentedGroup, false);
        radioButton.setId(id);
        radioButton.setText(title);
        segmentedGroup.addView(radioButton);
    }

    private void onLocationRetryClick(View v) {
        requestLocation();
    }

    private void onLoadMore(PullToRefreshBase base) {
        // Example: currentPage 3 asks for page 4; at MAX_VALUE it asks for MAX_VALUE, and
        // loadPoints then only stops the spinner.
        loadPoints(lastLocation, searchQuery,
                currentPage == Integer.MAX_VALUE ? Integer.MAX_VALUE : currentPage + 1);
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Header rows come through here too; onBranchSelected ignores any item whose getItem() is
        // null.
        ListItem<Point> item = (ListItem<Point>) adapterView.getAdapter().getItem(position);
        onBranchSelected(item);
    }

    private void onBranchSelected(ListItem<Point> item) {
        if (item != null && item.getItem() != null) {
            if (forSelect) {
                returnBranch(item.getItem());
            } else {
                tabsFragment.openPointDetails(item.getItem());
            }
        }
    }

    private void onSettingsClick(DialogInterface dialogInterface, int i) {
        openLocationSettings();
        dialogInterface.dismiss();
    }

    /**
     * The context is null when the location callback arrives after detaching, and then no dialog
     * is shown.
     */
    private void showLocationSettingsDialog(Context context) {
        if (context == null) {
            return;
        }

        new AlertDialog.Builder(context).setMessage(R.string.ask_location_settings)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel())
                .setPositiveButton(R.string.points_device_settings, PointsListFragment.this::onSettingsClick)
                .create()
                .show();
    }

    private void openLocationSettings() {
        // Any exception from startActivity, such as no activity handling the settings action, is
        // swallowed, so the tap then does nothing.
        try {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        // The parent must be PointsTabsFragment, because onDestroyView, the load callbacks and item
        // clicks cast it without checking.
        if (parent != null && parent instanceof PointsTabsFragment) {
            tabsFragment = (PointsTabsFragment) parent;
            tabsFragment.listSearchListener = this;
        } else {
            throw new RuntimeException("Fragment must be child of PointsMapFragment");
        }

        // A missing "is_for_select" extra reads as false; a missing "types" extra leaves
        // pointTypes null, so the segment control stays visible.
        forSelect = getActivity().getIntent().getBooleanExtra("is_for_select", false);
        pointTypes = (List<Point.PointType>) getActivity().getIntent().getSerializableExtra("types");
    }
}
