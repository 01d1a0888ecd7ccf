package ru.garvefen.mobilebanksdk.utils.listeners;

import android.view.View;

/**
 * Row click handler that passes the tapped view and the row's item to a ClickListener. The
 * listener and item are fixed when the action is made, so a row rebound to another item needs a
 * new action. A null listener makes the tap do nothing.
 */
public class ClickAction<T> implements View.OnClickListener {
    private final ClickListener<T> listener;
    private final T item;

    public ClickAction(ClickListener<T> listener, T item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, item);
        }
    }
}
