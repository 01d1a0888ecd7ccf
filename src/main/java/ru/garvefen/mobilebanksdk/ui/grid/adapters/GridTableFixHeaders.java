/*
 * Lays out a corner cell, a header row, a header column and a body grid, each in its own
 * container, and fills them from a TableGridAdapter. Each build, from setAdapter or an observer
 * callback, first empties every container through recycleCells and then asks the adapter for every
 * cell through obtainCell. The adapter, the recycler and the syncing flag are shared by these
 * steps. Scroll listeners tie the header row to the body's horizontal scroller and the header
 * column to the body's vertical scroller.
 */
package ru.garvefen.mobilebanksdk.ui.grid.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Table whose header row (row -1) and header column (column -1) stay in place while the body
 * scrolls both ways: the header row follows the body's horizontal scroll and the header column
 * its vertical scroll. Cells come from a TableGridAdapter; views of the previous build are kept
 * per view type in a ViewRecycler and handed back to the adapter as convertView.
 */
public class GridTableFixHeaders extends FrameLayout {

    private final LinearLayout cornerContainer;
    private final HorizontalScrollView headerRowScroll;
    private final LinearLayout headerRow;
    private final ScrollView headerColumnScroll;
    private final LinearLayout headerColumn;
    private final ScrollView bodyVerticalScroll;
    private final HorizontalScrollView bodyHorizontalScroll;
    private final LinearLayout body;

    private TableGridAdapter adapter;
    private ViewRecycler recycler;
    /**
     * True only while syncScroll runs its scrollTo, during which the partner's listener fires and
     * returns at once.
     */
    private boolean syncing;

    /**
     * Any change or invalidation rebuilds the whole table, with no partial update.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildCells();
        }

        @Override
        public void onInvalidated() {
            buildCells();
        }
    };

    public GridTableFixHeaders(Context context) {
        this(context, null);
    }

    public GridTableFixHeaders(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridTableFixHeaders(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        cornerContainer = new LinearLayout(context);
        headerRowScroll = new HorizontalScrollView(context);
        headerRowScroll.setHorizontalScrollBarEnabled(false);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRowScroll.addView(headerRow);
        top.addView(cornerContainer);
        // The header row takes whatever width the corner cell leaves. The corner cell's width is
        // getColumnWidth(-1).
        top.addView(headerRowScroll, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        headerColumnScroll = new ScrollView(context);
        headerColumnScroll.setVerticalScrollBarEnabled(false);
        headerColumn = new LinearLayout(context);
        headerColumn.setOrientation(LinearLayout.VERTICAL);
        headerColumnScroll.addView(headerColumn);
        bodyVerticalScroll = new ScrollView(context);
        bodyHorizontalScroll = new HorizontalScrollView(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        bodyHorizontalScroll.addView(body);
        // Rows scroll in the outer vertical scroller and columns in the inner horizontal one. This
        // is why the two body listeners sit on different views.
        bodyVerticalScroll.addView(bodyHorizontalScroll);
        // The header column is sized by its own cells, which are getColumnWidth(-1) wide. This
        // matches the corner cell, so its column lines up with the corner above it.
        bottom.addView(headerColumnScroll, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        bottom.addView(bodyVerticalScroll, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        root.addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Each scroller moves its partner; the flag stops the partner's echo from coming back.
        bodyHorizontalScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> syncScroll(headerRowScroll, x, 0));
        headerRowScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> syncScroll(bodyHorizontalScroll, x, 0));
        bodyVerticalScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> syncScroll(headerColumnScroll, 0, y));
        headerColumnScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> syncScroll(bodyVerticalScroll, 0, y));
    }

    private void syncScroll(View target, int x, int y) {
        if (syncing) {
            return;
        }
        syncing = true;
        // The unsynced axis is passed as 0. For example, a body scroll to x=120 calls
        // headerRowScroll.scrollTo(120, 0). The echo syncScroll(body, 120, 0) is then dropped.
        target.scrollTo(x, y);
        syncing = false;
    }

    public TableGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's cells at once and again whenever it reports a change. Null empties the
     * table.
     */
    public void setAdapter(TableGridAdapter adapter) {
        // Unregistering first keeps the old adapter's later notifications from rebuilding this
        // table.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        // Views of the old adapter are dropped, not recycled: its view types mean nothing to the new one.
        recycler = null;
        // this.adapter is still the old one here. recycler is null, so recycleChildren only
        // removes views and never reads the adapter.
        recycleCells();
        this.adapter = adapter;
        // The pool is sized by the new adapter's type count.
        recycler = adapter == null ? null : new ViewRecycler(adapter.getViewTypeCount());
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        buildCells();
    }

    private void buildCells() {
        // Emptying the containers first makes the old cells available for reuse before any new
        // cell is requested.
        recycleCells();
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        int cols = adapter.getColumnCount();

        // The corner is built even when the adapter has zero rows and zero columns.
        cornerContainer.addView(obtainCell(-1, -1, cornerContainer));
        for (int col = 0; col < cols; col++) {
            headerRow.addView(obtainCell(-1, col, headerRow));
        }
        for (int row = 0; row < rows; row++) {
            headerColumn.addView(obtainCell(row, -1, headerColumn));
            // Row layouts are created anew on each build, and only the cells inside them are
            // recycled.
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < cols; col++) {
                rowLayout.addView(obtainCell(row, col, rowLayout));
            }
            body.addView(rowLayout);
        }
    }

    private View obtainCell(int row, int col, ViewGroup parent) {
        int type = adapter.getViewType(row, col);
        View view = adapter.getView(row, col, recycler.obtain(type), parent);
        // The tag lets recycleChildren return the view to the pool of the type it was made for.
        view.setTag(ru.garvefen.mobilebanksdk.R.id.grid_cell_view_type, type);
        // These params replace any the adapter set. Cell (2, -1) gets getColumnWidth(-1) by
        // getRowHeight(2), the same height as body row 2, so the header column stays aligned with
        // the body.
        view.setLayoutParams(new LinearLayout.LayoutParams(adapter.getColumnWidth(col), adapter.getRowHeight(row)));
        return view;
    }

    /** Moves every shown cell into the recycler under the view type it was made for. */
    private void recycleCells() {
        recycleChildren(cornerContainer);
        recycleChildren(headerRow);
        recycleChildren(headerColumn);
        // The body's children are row layouts, and the cells sit one level down.
        for (int i = 0; i < body.getChildCount(); i++) {
            recycleChildren((ViewGroup) body.getChildAt(i));
        }
        body.removeAllViews();
    }

    private void recycleChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Object type = child.getTag(ru.garvefen.mobilebanksdk.R.id.grid_cell_view_type);
            // Views with no type tag, or with a type at or past the current count, are left out of
            // the pool. recycler is non-null only while adapter is non-null.
            if (recycler != null && type instanceof Integer && (Integer) type < adapter.getViewTypeCount()) {
                recycler.recycle(child, (Integer) type);
            }
        }
        // Removal waits until after the loop, because removing by index inside it would shift the
        // children and skip every other one.
        group.removeAllViews();
    }
}
