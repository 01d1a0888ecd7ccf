package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source for a grid whose views are requested by group and child position, not by one flat
 * index.
 */
public interface GridAdapter {
    int getCount();
    int getColumnCount();
    int getItemViewType(int position);
    int getItemId(int position);
    View getView(int groupPosition, int childPosition, View convertView, ViewGroup parent);
    int getChildId(int groupPosition, int childPosition);
    /**
     * A ViewRecycler built with this count accepts the types 0 to count minus 1.
     */
    int getViewTypeCount();

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object to notify when the adapter contents change.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
