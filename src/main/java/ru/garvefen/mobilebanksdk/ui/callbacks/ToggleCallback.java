/*
 * Callback interface that receives the new checked state when a toggle changes.
 */
package ru.garvefen.mobilebanksdk.ui.callbacks;

public interface ToggleCallback {
    void onToggled(boolean checked);
}
