// Stand-in for Play services' Projection (play-services-maps), which asks the map drawn by the
// device's Play services. Called members only: the visible region follows from the camera and the
// map view's size in the Web Mercator projection that Google maps use (256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * density * Math.pow(2, camera.zoom);
        double centreX = (camera.target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double centreY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        LatLng farLeft = at(centreX - width / 2.0, centreY - height / 2.0, world);
        LatLng farRight = at(centreX + width / 2.0, centreY - height / 2.0, world);
        LatLng nearLeft = at(centreX - width / 2.0, centreY + height / 2.0, world);
        LatLng nearRight = at(centreX + width / 2.0, centreY + height / 2.0, world);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The place at the given pixel of the whole world's map. */
    private static LatLng at(double x, double y, double world) {
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }
}
