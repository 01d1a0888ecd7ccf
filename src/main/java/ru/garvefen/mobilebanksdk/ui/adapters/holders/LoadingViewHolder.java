package ru.garvefen.mobilebanksdk.ui.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the "loading more" row that a list adapter shows at its end while the next page loads.
 * The row has nothing to bind.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
