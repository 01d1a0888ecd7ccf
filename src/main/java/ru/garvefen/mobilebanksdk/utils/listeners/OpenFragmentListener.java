package ru.garvefen.mobilebanksdk.utils.listeners;

import androidx.fragment.app.Fragment;

/**
 * Screen that shows the fragments a menu or list opens: with a title (settings rows, login tabs)
 * or in place of the current one (tab bar).
 */
public interface OpenFragmentListener {

    /**
     * Shows the fragment with the given title string id.
     */
    void openFragment(Fragment fragment, int titleId);

    void replaceFragment(Fragment fragment);
}
