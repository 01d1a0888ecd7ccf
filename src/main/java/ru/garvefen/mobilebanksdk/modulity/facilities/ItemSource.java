/*
 * Supplies a list adapter for a given context together with a list of module descriptors.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;

public interface ItemSource {
    ListAdapter createAdapter(Context context);
    List<ModuleDescriptor> getModules();
}
