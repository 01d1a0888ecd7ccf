/*
 * ItemTouchHelper callback that lets drags start only from code, never by long press, and forwards
 * drag events to DragCallbacks. Pick-up is reported from onSelectedChanged and release from
 * clearView. Each move passes both adapter positions to onItemMove and is always accepted.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragTouchCallback extends ItemTouchHelper.Callback {
    private final DragCallbacks callbacks;

    public DragTouchCallback(DragCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state means a row was just picked up; the return to idle is reported
        // through clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            callbacks.onItemSelected(viewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        callbacks.onItemReleased(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up/down drags are allowed. The swipe flags are set, but isItemViewSwipeEnabled
        // returns false, so no gesture starts a swipe and onSwiped has nothing to do.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        callbacks.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took effect, so the adapter's onItemMove
        // has to reorder its data and notify the change for the list to stay consistent.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
    }
}
