/*
 * Events a drag-enabled adapter receives when a row is picked up, moved between adapter positions,
 * and released.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface DragCallbacks {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
    void onItemMove(int fromPosition, int toPosition);
    void onItemReleased(RecyclerView.ViewHolder viewHolder);
}
