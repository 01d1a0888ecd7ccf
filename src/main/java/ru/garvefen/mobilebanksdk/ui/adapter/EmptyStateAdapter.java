package ru.garvefen.mobilebanksdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

/**
 * ListView counterpart of MessageAdapter: a single row showing a message in place of an empty
 * list. The row's item is the message text itself, so click handlers that look for data items
 * ignore it.
 */
public class EmptyStateAdapter extends BaseAdapter {

    private String messageText;

    public EmptyStateAdapter(String message) {
        messageText = message;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return messageText;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.messageItem, parent, false);
        }
        ((TextView) convertView.findViewById(ViewIds.messageText)).setText(messageText);
        return convertView;
    }
}
