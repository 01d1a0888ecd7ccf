// Stand-in for Play services' LocationServices (play-services-location), which needs the
// device's Play services. Called members only: the fused location and the settings check answer
// from the device's own LocationManager (its enabled providers and their last fixes).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LocationServices {

    /** Only named to GoogleApiClient.Builder.addApi, which the stand-in client ignores. */
    public static final Api<Api.ApiOptions.NoOptions> API = null;

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        @Override
        @SuppressLint("MissingPermission")
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        }

        @Override
        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener update = listener::onLocationChanged;
            listeners.put(listener, update);
            for (String provider : manager(client).getProviders(true)) {
                // Only the request's interval is passed on, with a minimum distance of 0. Its
                // priority and other settings are ignored, unlike Play services, which honours
                // them.
                manager(client).requestLocationUpdates(provider, request.getInterval(), 0, update, Looper.getMainLooper());
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener update = listeners.remove(listener);
            if (update != null) {
                manager(client).removeUpdates(update);
            }
        }
    };

    /** Location is on when the device's location switch is; else the user is to turn it on. */
    public static final SettingsApi SettingsApi = (client, request) -> {
        // The request argument is ignored: only the device's location switch decides. Play
        // services instead checks the settings the request asks for.
        boolean on = manager(client).isLocationEnabled();
        final LocationSettingsResult result = new LocationSettingsResult(new Status(
                on ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public LocationSettingsResult await() {
                return result;
            }

            @Override
            public LocationSettingsResult await(long time, TimeUnit unit) {
                return result;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback) {
                // The callback runs at once on the caller's thread, since the result is fixed when
                // the check is made.
                callback.onResult(result);
            }

            @Override
            public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback, long time, TimeUnit unit) {
                callback.onResult(result);
            }
        };
    };

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
