/*
 * Plain holder for one menu entry. It stores the item that is displayed, the position read by
 * MainMenu.OrderComparator, and a visibility key that LocaleStore checks, where null means always
 * shown.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class MenuEntry implements ModuleDescriptor {

    /**
     * MainMenu treats this item as a section header when its image id is not positive.
     */
    private ActivityMenuItem menuItem;
    private int order;
    private String visibilityKey;

    public MenuEntry(int menuPositionOrder, ActivityMenuItem mainMenuItem, String menuVisibilityKey) {
        menuItem = mainMenuItem;
        order = menuPositionOrder;
        visibilityKey = menuVisibilityKey;
    }

    @Override
    public ActivityMenuItem getCategory() {
        return menuItem;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getKey() {
        return visibilityKey;
    }

}
