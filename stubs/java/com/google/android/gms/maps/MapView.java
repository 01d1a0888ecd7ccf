// Stand-in for Play services' MapView (play-services-maps), whose map is drawn by the device's
// Play services. Called members only: the view is an empty frame that owns one stand-in GoogleMap
// and hands it to getMapAsync's callback on the main thread, as the real view does once its map
// is ready.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The real view creates its map here; the stand-in's exists from the start. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The real view starts, resumes, pauses, stops and releases its map in these; the stand-in
     * draws nothing and holds nothing to release. */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
