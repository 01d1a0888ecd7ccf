/*
 * A module that contributes an ordered tab backed by a Fragment class.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;

public interface TabModule {
    int getOrder();
    FragmentTabItem getTab();
}
