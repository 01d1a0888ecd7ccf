/*
 * Builds a Fragment for a string key and hands it an ActionCallback.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public interface FragmentFactory {
    Fragment createFragment(String key, ActionCallback actionCallback);
}
