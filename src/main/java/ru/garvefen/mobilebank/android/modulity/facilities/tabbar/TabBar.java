/*
 * Contract for a tab bar placed into a container, with a fragment listener and a default tab.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import android.view.ViewGroup;

import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;

public interface TabBar {
    void attach(ViewGroup containerView, OpenFragmentListener listener);
    void selectDefaultTab();
}
