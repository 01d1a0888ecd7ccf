// Stand-in for Play services' CameraUpdate (play-services-maps), which wraps a camera move made
// by the device's Play services. Here it is the move itself: the camera it makes of the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
