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

import androidx.core.content.a_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.b_2;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.LatLng;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;

/**
 * Shows one ATM or branch: its details, status, distance and a map preview. A tap on the map icon
 * opens turn-by-turn navigation.
 */
public class PointInfoFragment extends BaseContainerActivity  implements
        f_2.b_2,
        f_2.c_2{

    @BindView
    TextView pointName;
    @BindView
    TextView pointAddress;
    @BindView
    TextView pointDescription;
    @BindView
    TextView point_dist;
    @BindView
    TextView pointStatus;
    @BindView
    View dot_status;
    @BindView
    View showMapIcon;
    @BindView
    MapView mapView;
    @BindView
    ImageView pinImage;

    private f_2 googleApiClient;

    private Point point;
    private int markerType;


    private void bindPointDetails() {
        // First pass without a location: the stored distance is shown if there is one, otherwise
        // the distance is hidden.
        updateDistance(null);
        String title = f1(R.string.Point);
        if (point != null) {
            if (point.getType() == Point.PointType.ATM) {
                title = f1(R.string.atm);
            } else if (point.getType() == Point.PointType.BRANCH) {
                title = f1(R.string.branch);
            }
        }
        n0().setTitle(title);
        markerType = ResourceMapper.getLocationTypeText(point.getType());
        pointName.setText(point.getName());
        String address = point.getAddress();
        pointAddress.setText(address);
        pointDescription.setText(point.getDescription());
        int statusColor = ResourceMapper.getStatusColor(O0(), point.getStatus());
        // Only a GradientDrawable background is recoloured; any other drawable keeps its own
        // color.
        if (dot_status.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) dot_status.getBackground()).setColor(statusColor);
        }
        pointStatus.setTextColor(statusColor);
        pointStatus.setText(ResourceMapper.getStatusText(point.getStatus()));
        pinImage.setImageResource(point.getType() == Point.PointType.ATM ? R.drawable.map_atm : R.drawable.map_branch);

        // Status 0 overrides the mapped text color with black, while the dot keeps the mapped
        // color.
        if (point.getStatus() == 0) {
            pointStatus.setTextColor(a_2.d(n0(), R.color.black));
        }
        showMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onShowMapClick(v);
            }
        });
        // The map is only a preview; navigation opens from showMapIcon instead.
        mapView.setClickable(false);
        mapView.a(new com.google.android.gms.maps.e_2() {
            @Override
            public void j(final c_2 googleMap) {
                googleMap.f().a(false);
                googleMap.b(b_2.a(new LatLng(point.getLatitude(), point.getLongitude()), 15));
            }
        });
    }

    private void onShowMapClick(final View v) {
        openNavigation();
    }

    public static PointInfoFragment newInstance(Point branchPoint) {
        PointInfoFragment fragment = new PointInfoFragment();
        Bundle args = new Bundle();
        // Must use the same "point" key that onViewCreated reads.
        args.putSerializable("point", branchPoint);
        fragment.E2(args);
        return fragment;
    }

    private void openNavigation() {
        // Coordinates are joined as "lat,lng", for example "41.0,29.0".
        String uri = "google.navigation:q=" + point.getLatitude() + "," + point.getLongitude();
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to the Maps package makes resolveActivity return null when that
        // app is absent, so the dialog below runs instead of startActivity failing.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(n0().getPackageManager()) != null) {
            R2(mapIntent);
        } else {
            // Google Maps is missing: offer to install it from the market
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(n0());
            alertDialog.setMessage(R.string.error_nogooglemaps).setCancelable(true).setPositiveButton(R.string.instal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    // Opens the store in a new task that is not kept in the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        R2(intent);
                    } catch (ActivityNotFoundException ex) {
                        DialogUtils.showOkDialog(O0(), -1, R.string.error_while_install_googlemaps, null);
                    }
                }
            }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.point_info_layout, container, false);
        ButterKnife.b(this, view);
        return view;
    }

    @Override
    public void S1() {
        if (googleApiClient != null && googleApiClient.m()) {
            googleApiClient.f();
        }
        super.S1();
    }

    @Override
    public void W1() {
        super.W1();
        if (googleApiClient != null) {
            googleApiClient.d();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before bindPointDetails, which dereferences point.
        point = (Point) M0().getSerializable("point");
        mapView.b(savedInstanceState);
        bindPointDetails();

    }

    protected synchronized void buildApiClient() {
        String classNameStr = this.getClass().getName();
        googleApiClient = new f_2.a_2(n0())
                .b(this)
                .c(this)
                .a(com.google.android.gms.location.e_2.a)
                .d();
    }

    void updateDistance(Location location) {
        final String unit = f1(R.string.km);
        float dist = 0;
        // A positive distance that came with the point wins over the device location, and the
        // view's visibility is then left as it is.
        if (point.getDistance() > 0) {
            dist = point.getDistance();
        } else {
            // With no stored distance and no location, the text is hidden but keeps its space.
            point_dist.setVisibility(location == null ? View.INVISIBLE : View.VISIBLE);
            if (location != null) {
                Location l2 = new Location("");
                l2.setLatitude(point.getLatitude());
                l2.setLongitude(point.getLongitude());
                dist = l2.distanceTo(location);
            }
        }
        // distance is in meters, shown in kilometers
        point_dist.setText(String.format("%.1f %s", dist / 1000.0, unit));
    }

    @Override
    public void onConnectionSuspended(int cause) {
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
        // The location may be null; updateDistance then hides the distance.
        Location currentLocation = com.google.android.gms.location.e_2.b.b(googleApiClient);
        updateDistance(currentLocation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        buildApiClient();

    }
}
