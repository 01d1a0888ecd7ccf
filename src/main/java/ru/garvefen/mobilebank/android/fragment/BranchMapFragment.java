/*
 * Shows bank points on a Google map inside a PointsTabsFragment parent and loads them tile by tile
 * for the visible area. Camera moves and search text changes both go through scheduleTileLoad. It
 * waits one second with no further change, cancels pending requests, requests each visible tile
 * with the current query and clears the map. Each successful response adds its points and groups
 * as markers and to the lists that info-window clicks search. Clicking a point's info window
 * either opens its details in the parent or, when the activity was started for selection, returns
 * the point as the activity result.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.model.PointGroup;
import ru.garvefen.mobilebanksdk.support.LocationFinder;
import ru.garvefen.mobilebanksdk.support.PermissionUtils;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.support.TileUtils;

/**
 * Must be attached as a child of PointsTabsFragment, because onAttach throws otherwise and the
 * parent casts throughout rely on that.
 */
public class BranchMapFragment extends SupportMapFragment implements OnMapReadyCallback, PointsTabsFragment.SearchListener {
    private final LatLng defaultLocation = new LatLng(55.75, 37.617);
    private final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private GoogleMap googleMap;
    /**
     * Holds the subscriptions of in-flight tile requests, so a new tile load or onDestroyView can
     * drop them all with one clear().
     */
    private final rx.subscriptions.CompositeSubscription pointsRequest = new rx.subscriptions.CompositeSubscription();

    /**
     * Points and groups received for the current tiles. They are created in onAttach, appended by
     * addResults and emptied by clearMarkers, and findPointByTitle searches branchPoints.
     */
    private List<Point> branchPoints;
    private List<PointGroup> branchGroups;
    /**
     * Delays tile loads; all pending posts are removed before each new one and when the view is
     * destroyed.
     */
    Handler handler = new Handler();
    private ErrorHandler errorHandler;
    private HashSet<String> loadedTiles;
    /**
     * Chooses between returning a clicked point to the caller and opening its details.
     */
    private boolean selectMode;

    // true while the map is touched; tile loading is not scheduled then
    private boolean touchActive;
    /**
     * Sent with every tile request; it starts empty and is replaced by filter.
     */
    private String searchQuery = "";
    private MapContainerLayout mapContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view from SupportMapFragment is wrapped in MapContainerLayout so touches can be
        // tracked before they reach the map.
        FrameLayout mapView = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        mapContainer = new MapContainerLayout(getActivity());
        mapContainer.addView(mapView);
        // onDestroyView sets errorHandler to null, so a view recreated for a still-attached
        // fragment takes the parent's handler again here.
        if (errorHandler == null) {
            errorHandler = ((PointsTabsFragment) getParentFragment()).getErrorHandler();
        }
        ((PointsTabsFragment) getParentFragment()).mapSearchListener = this;

        return mapContainer;
    }

    /**
     * Unregisters from the parent that onAttach and onCreateView registered with, so later searches
     * no longer reach this fragment.
     */
    @Override
    public void onDestroyView() {
        // Pending tile requests and delayed tile loads are dropped before the view is torn down.
        errorHandler = null;
        pointsRequest.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        ((PointsTabsFragment) getParentFragment()).mapSearchListener = null;
    }

    /**
     * Stops the location updates that onStart starts.
     */
    @Override
    public void onStop() {
        locationHelper.stop();

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        Context context = getContext();
        if (context != null) {
            locationHelper.start(context);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Check if google play services available before map init
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
            // Without Play services the map is hidden and getMapAsync is never called.
            view.setVisibility(View.INVISIBLE);
        } else {
            // The map is requested only when both location permissions are already granted;
            // otherwise onMapReady never runs and googleMap stays null, which the marker and
            // filter methods check for.
            if (PermissionUtils.hasAllPermissions(getContext(), locationPermissions)) {
                getMapAsync(this);
            }
        }
    }

    @Override
    public void filter(String filter) {
        // The query is stored even before the map is ready, so the first tile load after
        // onMapReady already uses it.
        searchQuery = filter;
        if (googleMap != null) {
            scheduleTileLoad(googleMap.getCameraPosition());
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setIndoorEnabled(true);

        // Asks LocationFinder for a location as well; onLocationResult moves the camera there when
        // the status is OK.
        requestLocation();
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Centers on the first location fix at zoom 11, then removes itself so later fixes
                // no longer move the camera.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
                googleMap.setOnMyLocationChangeListener(null);
            }
        });
        // Every camera change reschedules the tile load, so during a continuous pan only the last
        // position is loaded, one second after it stops.
        googleMap.setOnCameraChangeListener(cameraPosition -> onCameraChanged(cameraPosition));
        googleMap.setOnInfoWindowClickListener(marker -> onInfoWindowClicked(marker));
    }


    // wraps the map and tracks whether it is being touched
    private class MapContainerLayout extends FrameLayout {

        public MapContainerLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only down, up and cancel change the flag; move events leave it as the down set it.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchActive = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchActive = false;
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    public void requestLocation() {
        locationHelper.requestLocation((status, location) -> {
            onLocationResult(status, location);
        });
    }


    private void addGroupMarker(PointGroup pointGroup) {
        LatLng coords = new LatLng(pointGroup.getLatitude(), pointGroup.getLongitude());
        if (googleMap != null) {
            // Groups get a count marker with the sum of ATMs and branches, for example 3 ATMs and
            // 2 branches give 5. They get no title, so findPointByTitle finds no point for them
            // and selectBranch ignores the click.
            googleMap.addMarker(new MarkerOptions().icon(ResourceMapper.createCountMarker(pointGroup.getAtmsCount() + pointGroup.getBranchesCount()))
                    .position(coords));
        }
    }

    private void addResults(List<Point> points, List<PointGroup> groups) {
        if (points != null) {
            // The lists are appended, not replaced, because one load sends a request per tile and
            // each response arrives on its own.
            branchPoints.addAll(points);
        }
        if (groups != null) {
            branchGroups.addAll(groups);
        }
        addMarkers(points, groups);
    }


    private void addPointMarker(Point point) {
        LatLng coords = new LatLng(point.getLatitude(), point.getLongitude());
        if (googleMap != null) {
            // The name becomes the marker title, which is the only link back to the Point when its
            // info window is clicked.
            googleMap.addMarker(new MarkerOptions().title(point.getName()).snippet(point.getAddress())
                    .icon(ResourceMapper.createLocationMarker(point.getType()))
                    .position(coords));
        }
    }

    private void addMarkers(List<Point> points, List<PointGroup> groups) {
        if (googleMap != null) {
            if(points != null && points.size() > 0) {
                    for (Point point : points) {
                        addPointMarker(point);
                    }
            }

            if(groups != null && groups.size() > 0) {
                    for (PointGroup pointGroup : groups) {
                        addGroupMarker(pointGroup);
                    }
            }
        }
    }


    private void clearMarkers() {
        if (googleMap != null) {
            // The lists are emptied only together with the map's markers, keeping the two in step.
            googleMap.clear();
            branchPoints.clear();
            branchGroups.clear();
        }
    }

    /**
     * Linear search that returns the first point whose name equals title, or null. Points with the
     * same name cannot be told apart, so the first one wins.
     */
    private Point findPointByTitle(String title) {
        for (Point point : branchPoints) {
            if (point.getName().equals(title)) {
                return point;
            }
        }

        return null;
    }

    // schedule data refresh just if dont move for some time
    private void scheduleTileLoad(final CameraPosition pos) {
        // While a finger is down nothing is scheduled, so a load then needs a later camera change
        // or filter call.
        if (!isTouchActive()) {
            // Removing earlier posts debounces the load. With changes at 0 ms and 600 ms, only the
            // second runs, at 1600 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Tile keys come from the position captured at scheduling time and the map
                    // projection at run time.
                    HashSet<String> newTiles = TileUtils.visibleTileKeys(pos, googleMap.getProjection());
                    // When no tile is visible, earlier requests and markers are left as they are.
                    if (newTiles.size() > 0) {
                        // Responses for the previous tile set are unsubscribed, so they no longer
                        // reach addResults.
                        pointsRequest.clear();
                        for (String key : newTiles) {
                            loadTile(key, searchQuery);
                        }

                        clearMarkers();
                    }
                    loadedTiles = newTiles;
                }
            }, 1000);
        }
    }


    private void onCameraChanged(CameraPosition position) {
        scheduleTileLoad(position);
    }

    private void onInfoWindowClicked(com.google.android.gms.maps.model.Marker marker) {
        selectBranch(findPointByTitle(marker.getTitle()));
    }

    private void onLocationResult(LocationFinder.LocationStatus status, Location location) {
        if (status == LocationFinder.LocationStatus.OK && googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
        }
    }

    private void selectBranch(Point point) {
        if (point == null) {
            return;
        }
        if (selectMode) {
            returnBranch(point);
        } else {
            ((PointsTabsFragment) getParentFragment()).openPointDetails(point);
        }
    }

    private void loadTile(String key, String queryText) {
        // A tile is skipped once the fragment is detached, since its callback needs the parent
        // fragment.
        if (!isAdded()) {
            return;
        }
        ((PointsTabsFragment) getParentFragment()).setProgressVisible(true);
        pointsRequest.add(BankApi.getPointsByTile(SdkConfig.DEFAULT, key, queryText)
                .subscribe(new rx.functions.Action1<PointsResponse>() {
                    @Override
                    public void call(PointsResponse pointsResponse) {
                        ((PointsTabsFragment) getParentFragment()).setProgressVisible(false);
                        // An unsuccessful response goes to the error handler and adds nothing;
                        // stream errors go to the handler built by BankApi.errorHandler.
                        if (!pointsResponse.isSuccess()) {
                            errorHandler.handleErrorResponse(pointsResponse);
                        } else {
                            addResults(pointsResponse.getPoints(), pointsResponse.getGroups());
                        }
                    }
                }, BankApi.errorHandler(errorHandler)));
    }

    private void returnBranch(Point branch) {
        Intent intent = new Intent();
        // The caller reads the chosen point under the extra key "branche".
        intent.putExtra("branche", branch);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        errorHandler = new ErrorHandler(getContext());
        Fragment parent = getParentFragment();
        // The map takes its error handler, search events and progress display from this parent, so
        // any other parent is rejected here.
        if (parent == null || !(parent instanceof PointsTabsFragment)) {
            throw new RuntimeException("Fragment must be child of PointsMapFragment");
        }
        errorHandler = ((PointsTabsFragment) getParentFragment()).getErrorHandler();
        // The lists are created here, before any view or tile load can use them.
        branchPoints = new ArrayList<>();
        branchGroups = new ArrayList<>();
        ((PointsTabsFragment) parent).mapSearchListener = this;
        // The flag comes from the activity's launching intent and is read once per attachment.
        selectMode = getActivity().getIntent().getBooleanExtra("is_for_select", false);
    }

    /**
     * Started in onStart and stopped in onStop; requestLocation also goes through it.
     */
    private LocationFinder locationHelper = new LocationFinder();
}
