/*
 * Binds a fragment with an action callback and provides a reset method.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public interface ViewCallbacks {
    void bindFragment(Fragment fragment, ActionCallback callback);
    void reset();
}
