/*
 * Declares the navigation and toast operations a screen view must offer: replacing, adding or
 * popping fragments, and showing toasts from text or from a string resource id.
 */
package ru.garvefen.mobilebanksdk.ui;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface FragmentNavigator extends ScreenView {

    void replaceFragment(Fragment fragment, boolean addToBackStack, boolean useAnimation);

    void addFragment(Fragment fragment, boolean useAnimation);

    void popBackStack();

    void showToastText(String text);

    void showToastResId(int id);
}
