/*
 * A module that contributes an ordered tab with an active-state image.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.facilities.ActiveFragmentTabItem;

public interface ActiveTabModule {
    int getOrder();
    ActiveFragmentTabItem getTab();
}
