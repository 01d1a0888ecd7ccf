/*
 * Finds which map tiles the camera shows, as quadkey strings. visibleTileKeys takes the camera
 * target and the four corners of the visible bounds, turns each point into a key two zoom levels
 * below the camera's, and keeps the distinct keys.
 */
package ru.garvefen.mobilebanksdk.support;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashSet;

public class TileUtils {

    private static LatLng[] cornerPoints(CameraPosition cameraPosition,
                                         LatLngBounds bounds) {
        LatLng target = cameraPosition.target;
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        return new LatLng[]{
                target,
                southwest,
                northeast,
                new LatLng(southwest.latitude, northeast.longitude),
                new LatLng(northeast.latitude, southwest.longitude)};
    }

    // Builds a quadkey by interleaving the bits of the tile's y and x indices
    private static String tileKey(double lat, double lon, int zoom) {
        StringBuilder r = new StringBuilder();
        // Tile indices grow linearly with longitude and latitude over 2^zoom columns and rows, row
        // 0 at the north: zoom 2 at latitude 0, longitude 0 gives tileX 2 and tileY 2, binary 10
        // and 10, and key 30.
        double mult = 1 << zoom;
        int tileX = (int) Math.floor(mult * ((lon + 180.0) / 360.0));
        int tileY = (int) Math.floor(mult * (1.0 - ((lat + 90.0) / 180.0)));
        final String tileXBinary = Integer.toString(tileX, 2);
        final String tileYBinary = Integer.toString(tileY, 2);
        // Bits are read from the low end, padded with 0 where one index is shorter; each digit is
        // 2*yBit + xBit, and the reverse puts the high digit first, giving zoom digits.
        for (int i = 1; i <= zoom; i++) {
            char yBit =
                    ((tileYBinary.length() - i < 0) ? '0' : (tileYBinary.charAt(tileYBinary.length() - i)));
            char xBit =
                    ((tileXBinary.length() - i < 0) ? '0' : (tileXBinary.charAt(tileXBinary.length() - i)));
            if (yBit == '1') {
                if (xBit == '1') {
                    r.append("3");
                } else {
                    r.append("2");
                }
            } else {
                if (xBit == '1') {
                    r.append("1");
                } else {
                    r.append("0");
                }
            }
        }
        return r.reverse().toString();
    }

    public static HashSet<String> visibleTileKeys(CameraPosition cameraPosition,
                                                  Projection projection) {
        LatLngBounds visibleRect = projection.getVisibleRegion().latLngBounds;
        LatLng[] cornerPoints = cornerPoints(cameraPosition, visibleRect);
        HashSet<String> r = new HashSet<>();
        for (LatLng corner : cornerPoints) {
            String key = tileKey(corner.latitude, corner.longitude,
                    (int) cameraPosition.zoom - 2);
            r.add(key);
        }
        return r;
    }
}
