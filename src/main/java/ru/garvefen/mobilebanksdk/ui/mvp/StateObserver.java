package ru.garvefen.mobilebanksdk.ui.mvp;

public interface StateObserver {
    /**
     * The parameter is named error but accepts any StateMarker.
     */
    void onStateChanged(StateMarker error);
}
