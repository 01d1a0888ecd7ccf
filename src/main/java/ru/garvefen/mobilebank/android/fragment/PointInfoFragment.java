/*
 * Shows one ATM or branch from a serialized Point passed in the arguments: its name, address,
 * description, coloured status and distance, plus a small map centred on it and an icon that
 * starts navigation in Google Maps. onAttach builds a location client, onStart connects it, and
 * onConnected feeds the last known location into updateDistance; onStop disconnects it.
 * onViewCreated reads the point, creates the MapView and fills the views, while the other
 * lifecycle methods forward to the MapView so the embedded map follows the fragment's state.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;

public class PointInfoFragment extends BaseContainerActivity  implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    @BindView(R.id.point_name)
    TextView pointName;
    @BindView(R.id.point_address)
    TextView pointAddress;
    @BindView(R.id.point_description)
    TextView pointDescription;
    @BindView(R.id.point_dist)
    TextView point_dist;
    @BindView(R.id.point_status)
    TextView pointStatus;
    @BindView(R.id.dot_status)
    View dot_status;
    @BindView(R.id.show_map_icon)
    View showMapIcon;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.pinImage)
    ImageView pinImage;

    /**
     * Built in onAttach and connected from onStart until onStop; it is used only to read the last
     * known location.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Read from the "point" argument in onViewCreated.
     */
    private Point point;
    private int markerType;


    /**
     * Fills the detail views from point. The title falls back to the generic Point string for
     * types other than ATM and BRANCH. updateDistance(null) runs first, so the distance shows the
     * stored value or stays hidden until a location arrives.
     */
    private void bindPointDetails() {
        updateDistance(null);
        String title = getString(R.string.Point);
        if (point != null) {
            if (point.getType() == Point.PointType.ATM) {
                title = getString(R.string.atm);
            } else if (point.getType() == Point.PointType.BRANCH) {
                title = getString(R.string.branch);
            }
        }
        getActivity().setTitle(title);
        markerType = ResourceMapper.getLocationTypeText(point.getType());
        pointName.setText(point.getName());
        String address = point.getAddress();
        pointAddress.setText(address);
        pointDescription.setText(point.getDescription());
        int statusColor = ResourceMapper.getStatusColor(getContext(), point.getStatus());
        // Only a GradientDrawable background can be recoloured this way. Any other background
        // keeps its colour, while the text still takes statusColor.
        if (dot_status.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) dot_status.getBackground()).setColor(statusColor);
        }
        pointStatus.setTextColor(statusColor);
        pointStatus.setText(ResourceMapper.getStatusText(point.getStatus()));
        pinImage.setImageResource(point.getType() == Point.PointType.ATM ? R.drawable.map_atm : R.drawable.map_branch);

        // For status 0 the text colour is overridden to black after the mapped colour was applied;
        // the dot keeps the mapped colour.
        if (point.getStatus() == 0) {
            pointStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
        showMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onShowMapClick(v);
            }
        });
        // The embedded map is display-only; navigation is started from showMapIcon.
        mapView.setClickable(false);
        mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // Once the map is ready, the camera animates to the point's coordinates at zoom
                // level 15, with the map toolbar turned off.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 15));
            }
        });
    }

    private void onShowMapClick(final View v) {
        openNavigation();
    }

    /**
     * Stores the point under "point", the key onViewCreated reads back, so the fragment needs to
     * be created through this method.
     */
    public static PointInfoFragment newInstance(Point branchPoint) {
        PointInfoFragment fragment = new PointInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("point", branchPoint);
        fragment.setArguments(args);
        return fragment;
    }

    private void openNavigation() {
        // Latitude 55.75 and longitude 37.61, for example, give "google.navigation:q=55.75,37.61".
        String uri = "google.navigation:q=" + point.getLatitude() + "," + point.getLongitude();
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to the Maps package makes resolveActivity return null when that
        // app is absent, which leads to the install dialog below.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            // Google Maps is missing: offer to install it from the market
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(R.string.error_nogooglemaps).setCancelable(true).setPositiveButton(R.string.instal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    // NEW_TASK and MULTIPLE_TASK open the store in a separate task, and NO_HISTORY
                    // keeps it out of the history once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        DialogUtils.showOkDialog(getContext(), -1, R.string.error_while_install_googlemaps, null);
                    }
                }
            }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            alertDialog.create().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.point_info_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStop() {
        // The map is stopped before super, and the client is disconnected only if it is currently
        // connected.
        mapView.onStop();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // The null check skips connecting if no client was built.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the map along with the view, matching the mapView.onCreate call in
        // onViewCreated.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        point = (Point) getArguments().getSerializable("point");
        // The MapView gets onCreate with the saved state before bindPointDetails calls getMapAsync
        // on it.
        mapView.onCreate(savedInstanceState);
        bindPointDetails();

    }

    /**
     * Registers this fragment for connection and failure callbacks and adds the LocationServices
     * API; the client does not connect until onStart.
     */
    protected synchronized void buildApiClient() {
        String classNameStr = this.getClass().getName();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
    }

    /**
     * A positive stored distance is used as it is. Otherwise the distance is measured from
     * location to the point, and the view is hidden when no location is known. The value is in
     * meters and printed in kilometers to one decimal in the default locale, so 1520 meters shows
     * as 1.5 followed by the unit string. With a stored distance, visibility is not changed here.
     */
    void updateDistance(Location location) {
        final String unit = getString(R.string.km);
        float dist = 0;
        if (point.getDistance() > 0) {
            dist = point.getDistance();
        } else {
            point_dist.setVisibility(location == null ? View.INVISIBLE : View.VISIBLE);
            if (location != null) {
                Location pointLocation = new Location("");
                pointLocation.setLatitude(point.getLatitude());
                pointLocation.setLongitude(point.getLongitude());
                // distanceTo returns the distance between the two coordinates in meters.
                dist = pointLocation.distanceTo(location);
            }
        }
        // distance is in meters, shown in kilometers
        point_dist.setText(String.format("%.1f %s", dist / 1000.0, unit));
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Suspension and failure both only show the no-server message, and only when the inherited
        // helper is present; the distance keeps its last value.
        if (activityHelper != null) {
            activityHelper.showMessageResource(R.string.error_noserver_connect);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (activityHelper != null) {
            activityHelper.showMessageResource(R.string.error_noserver_connect);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation returns null when no fix is known; updateDistance then hides the
        // distance unless the point carries a stored one.
        Location currentLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        updateDistance(currentLocation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Building the client here means it exists before onStart tries to connect it.
        buildApiClient();

    }
}
