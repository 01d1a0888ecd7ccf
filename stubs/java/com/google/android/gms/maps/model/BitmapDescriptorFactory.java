// Stand-in for Play services' BitmapDescriptorFactory (play-services-maps), whose descriptors are
// made by the device's Play services. Called members only: the descriptor (the library's own
// BitmapDescriptor) wraps the bitmap itself.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }
}
