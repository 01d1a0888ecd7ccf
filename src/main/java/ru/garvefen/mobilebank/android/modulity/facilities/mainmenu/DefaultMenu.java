/*
 * Leaves the base menu as it is: the override only returns MainMenu.buildMenuItems and adds no
 * entries.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public class DefaultMenu extends MainMenu {

    @Override
    public List<ModuleDescriptor> buildMenuItems() {
        return super.buildMenuItems();
    }
}
