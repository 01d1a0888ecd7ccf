/*
 * A tab entry that adds an active-state image id and a Fragment class to the title and image ids
 * that MenuItem2 holds.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import androidx.fragment.app.Fragment;

public class ActiveFragmentTabItem<T extends Fragment> extends MenuItem2 {
    final Class<T> fragmentClass;
    final int activeImageId;

    public ActiveFragmentTabItem(int titleId, int imageId, int activeImageId, Class<T> fragmentClass) {
        super(titleId, imageId);
        this.fragmentClass = fragmentClass;
        this.activeImageId = activeImageId;
    }

    public int getActiveImageId() {
        return activeImageId;
    }

    public Class<T> getFragmentClass() {
        return fragmentClass;
    }
}
