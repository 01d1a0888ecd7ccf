package ru.garvefen.mobilebanksdk.utils.listeners;

import android.view.View;

/**
 * Receives a tap on a list row together with the item that row shows.
 */
public interface ClickListener<T> {
    void onItemClick(View view, T item);
}
