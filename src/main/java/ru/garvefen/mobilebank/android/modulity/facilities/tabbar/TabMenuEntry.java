/*
 * Pairs one tab item with a fixed sort order, which TabBarController uses to place tabs from left
 * to right.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import ru.garvefen.mobilebanksdk.modulity.facilities.ActiveFragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.ActiveTabModule;

public class TabMenuEntry implements ActiveTabModule {
    /**
     * Duplicates are not checked: two entries with the same order both appear and keep their
     * insertion order.
     */
    private int order;
    private ActiveFragmentTabItem menuItem;

    public TabMenuEntry(int menuPositionOrder, ActiveFragmentTabItem tabMenuItem) {
        menuItem = tabMenuItem;
        order = menuPositionOrder;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public ActiveFragmentTabItem getTab() {
        return menuItem;
    }
}
