/*
 * A tab entry that pairs the title and image ids held by MenuItem2 with a Fragment class;
 * ActiveFragmentTabItem is the same plus an active-state image.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import androidx.fragment.app.Fragment;

public class FragmentTabItem<T extends Fragment> extends MenuItem2 {
    final Class<T> fragmentClass;

    public FragmentTabItem(int titleId, int imageId, Class<T> fragmentClass) {
        super(titleId, imageId);
        this.fragmentClass = fragmentClass;
    }

    public Class<T> getFragmentClass() {
        return fragmentClass;
    }
}
