/*
 * Shows news captions in a list and marks each unread item with a "new" label. An item counts as
 * read when its toString() value is in readNewsKeys, which must be set before the list is drawn;
 * otherwise getView throws a NullPointerException. Rows reuse convertView when one is given.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Set;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.NewsItem;

public class NewsAdapter extends ArrayAdapter<NewsItem> {

    private Set<String> readNewsKeys;

    public NewsAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setReadNewsKeys(Set<String> readNewsKeys) {
        this.readNewsKeys = readNewsKeys;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_item, null);
        }
        // The key is the item's toString(), so it must match how the read keys were stored.
        if (readNewsKeys.contains(item.toString())) {
            convertView.findViewById(R.id.new_label).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.new_label).setVisibility(View.VISIBLE);
        }
        ((TextView)convertView.findViewById(R.id.news_title)).setText(item.getCaption());

        return convertView;
    }
}
