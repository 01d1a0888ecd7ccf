// Stand-in for Play services' UiSettings (play-services-maps), which talks to the map drawn by
// the device's Play services. Called members only: it keeps the settings the code makes.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
