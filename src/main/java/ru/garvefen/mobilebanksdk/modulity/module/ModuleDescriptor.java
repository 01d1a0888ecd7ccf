/*
 * Describes a module by its string key, an ActivityMenuItem category and a sort order.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;

public interface ModuleDescriptor {
    String getKey();
    ActivityMenuItem getCategory();
    int getOrder();
}
