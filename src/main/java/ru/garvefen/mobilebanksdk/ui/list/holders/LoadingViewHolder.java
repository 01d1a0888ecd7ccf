package ru.garvefen.mobilebanksdk.ui.list.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.ViewIds;

/**
 * Row shown while a list loads or in place of its content. messageView is the row's message text,
 * or null when the row's layout has none.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public TextView messageView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        messageView = (TextView) itemView.findViewById(ViewIds.messageText);
    }
}
