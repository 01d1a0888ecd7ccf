package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source of a GridTableFixHeaders table: rows and columns counted from 0, with row -1 the
 * fixed header row and column -1 the fixed header column (row -1, column -1 is the corner).
 * Sizes are in pixels. View types run from 0 to getViewTypeCount() minus 1; a view handed back to
 * getView as convertView was made earlier for the same view type.
 */
public abstract class TableGridAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract int getRowHeight(int row);

    public abstract int getColumnWidth(int col);

    public abstract int getViewTypeCount();

    public abstract int getViewType(int row, int col);

    public abstract View getView(int row, int col, View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Makes every table showing this adapter build its cells again. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
