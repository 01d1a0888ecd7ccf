package ru.garvefen.mobilebanksdk.ui.list.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;

/**
 * Title row of a sectioned list. Built with a parent it serves a RecyclerView; built with a context
 * its itemView can be returned as a ListView row.
 */
public class ListItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    public ListItemViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.item_section, parent, false));
    }

    public ListItemViewHolder(Context context) {
        this(LayoutInflater.from(context).inflate(LayoutIds2.item_section, null));
    }

    private ListItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(ViewIds.section_title);
    }

    /**
     * Shows the item's title; rows built from a data item have none and show an empty title.
     */
    public void bindItem(ListItem item) {
        bindTitle(item.getTitle());
    }

    public void bindTitle(String title) {
        titleView.setText(title);
    }
}
