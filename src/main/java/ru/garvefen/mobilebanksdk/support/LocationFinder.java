/*
 * Gets the device location once per request through the Play services fused location API. start
 * builds or reuses a GoogleApiClient for the context and connects it; requestLocation stores a
 * callback and tries the last known location at once, and onConnected tries again while a callback
 * waits. Without a last known fix it checks location settings and, if they allow it, subscribes to
 * updates. Every outcome goes through notifyCallback, which clears the callback, so each request
 * gets at most one result.
 */
package ru.garvefen.mobilebanksdk.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationFinder {

    /**
     * SHOULD_ENABLE_GPS means the settings check needs the user to change something; ERROR covers
     * missing permission, a failed connection or an unavailable settings change.
     */
    public enum LocationStatus {OK, SHOULD_ENABLE_GPS, ERROR}

    public interface LocationCallback {

        void onLocationResult(LocationStatus result, Location location);
    }

    private final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Subscriptions allowed between stop calls; once attempts reaches it, requestLocationUpdates
     * does nothing.
     */
    private int maxAttempts = 1;
    private GoogleApiClient apiClient;
    private LocationCallback callback;
    private int attempts = 0;
    private Context context;


    private GoogleApiClient buildApiClient() {
        return new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int i) {

            }

            @Override
            @SuppressLint("MissingPermission")
            public void onConnected(Bundle bundle) {
                if (callback != null) {
                    deliverLastLocation();
                }
            }
        }).addOnConnectionFailedListener(result -> onConnectionFailed(result))
                .addApi(LocationServices.API).build();
    }

    private void deliverLastLocation() {
        // Called before start, this returns with the callback kept, and onConnected retries after
        // connecting.
        if (apiClient == null || context == null) {
            return;
        }
        // Both coarse and fine location must be granted, otherwise the request ends with ERROR.
        if (!PermissionUtils.hasAllPermissions(context, permissions)) {
            notifyCallback(LocationStatus.ERROR, null);
            return;
        }
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            notifyCallback(LocationStatus.OK, lastLocation);
        } else {
            requestLocationUpdates();
        }
    }

    private void onConnectionFailed(ConnectionResult connectionResult) {
        notifyCallback(LocationStatus.ERROR, null);
    }

    private void onSettingsResult(final LocationRequest locationRequest,
                                  LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                notifyCallback(LocationStatus.SHOULD_ENABLE_GPS, null);
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                notifyCallback(LocationStatus.ERROR, null);
                break;
            // The listener reports the first fix and then unsubscribes itself; attempts counts
            // this subscription.
            case LocationSettingsStatusCodes.SUCCESS:
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,
                        new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                notifyCallback(LocationStatus.OK, location);
                                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                            }
                        });
                attempts++;
                break;
        }
    }

    private void notifyCallback(LocationStatus ok, Location location) {
        if (callback != null) {
            callback.onLocationResult(ok, location);
        }
        // Cleared after each report, so later results reach no one until requestLocation sets a
        // new callback.
        callback = null;
    }

    private void requestLocationUpdates() {
        if (attempts >= maxAttempts) {
            return;
        }
        // High-accuracy updates every 10 seconds, accepted as often as every 5 seconds.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(10000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(5000);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();
        LocationServices.SettingsApi.checkLocationSettings(apiClient,
                settingsRequest).setResultCallback(locationSettingsResult -> onSettingsResult(locationRequest, locationSettingsResult));
    }

    public void start(Context context) {
        // A new context disconnects and drops the old client so one is built for it; the same
        // context reconnects the existing client.
        if (this.context != context) {
            stop();
            this.apiClient = null;
        }
        this.context = context;
        if (apiClient == null) {
            this.apiClient = buildApiClient();
        }
        apiClient.connect();
    }

    public void stop() {
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
        attempts = 0;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(LocationCallback callback) {
        this.callback = callback;
        deliverLastLocation();
    }
}
