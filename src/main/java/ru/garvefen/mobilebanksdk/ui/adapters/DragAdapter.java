/*
 * Base RecyclerView adapter that starts a drag when a chosen view is touched, instead of on long
 * press. A subclass attaches the listener from createTouchListener to a handle view in its rows.
 * On ACTION_DOWN that listener asks the ItemTouchHelper built in onAttachedToRecyclerView to drag
 * the holder, and DragTouchCallback reports the moves back through DragCallbacks; the subclass
 * must supply onItemMove.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import androidx.core.view.MotionEventCompat;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DragAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements DragCallbacks {
    private ItemTouchHelper touchHelper;

    private boolean handleTouch(RecyclerView.ViewHolder viewHolder, View view, MotionEvent event) {
        // touchHelper is null until the adapter is attached to a RecyclerView, so touches before
        // that start nothing.
        if (touchHelper != null && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            touchHelper.startDrag(viewHolder);
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onItemReleased(RecyclerView.ViewHolder viewHolder) {
    }

    protected View.OnTouchListener createTouchListener(RecyclerView.ViewHolder viewHolder) {
        return (View view, MotionEvent event) -> handleTouch(viewHolder, view, event);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        ItemTouchHelper.Callback touchCallback = new DragTouchCallback(this);
        // A new helper is built on each attach, and it is bound to this RecyclerView.
        this.touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
