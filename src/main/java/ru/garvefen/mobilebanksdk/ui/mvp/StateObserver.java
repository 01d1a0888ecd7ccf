/*
 * Callback that receives a StateMarker when an observed state changes.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface StateObserver {
    void onStateChanged(StateMarker marker);
}
