/*
 * A module that provides a Fragment, an icon id and a SourceType.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.support.SourceType;

public interface FragmentModule {
    Fragment createFragment();
    int getIconId();
    SourceType getSourceType();
}
