/*
 * A RecyclerView that swaps visibility with a separate empty view according to its adapter's item
 * count. An adapter observer re-runs updateEmptyState on change, insert and remove notifications,
 * and setAdapter moves that observer from the old adapter to the new one. The empty view may be
 * set before or after the adapter, but it is only updated once setAdapter has been called at least
 * once.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    private boolean hasAdapter;

    /**
     * Only full changes, inserts and removals are observed, since item updates and moves do not
     * alter the count.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        hasAdapter = true;

        Adapter oldAdapter = getAdapter();
        // Unregistering first keeps a replaced adapter from driving this view's empty state.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

        if (hasAdapter) {
            updateEmptyState();
        }
    }

    void updateEmptyState() {
        if (emptyView != null) {
           boolean isEmpty = getAdapter() == null || getAdapter().getItemCount() == 0;
           emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
           setVisibility(isEmpty ? GONE: VISIBLE);
        }
    }
}
