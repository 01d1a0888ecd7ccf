/*
 * Builds main-menu rows from menu items, using the image id to pick between a section title row
 * and an icon row. Each call to getView inflates a fresh row; convertView is not reused.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.MenuItem2;

public class MenuAdapter extends ArrayAdapter<ActivityMenuItem> {


    public MenuAdapter(Context context, List<ActivityMenuItem> objects) {
        super(context, R.layout.menu_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 menuItem = getItem(position);
        View rowView = null;
        // An image id of zero or less marks a section title.
        if(menuItem.getImageId() <= 0){
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.menu_title_item, null);
            TextView titleText = (TextView)rowView.findViewById(R.id.title);
            titleText.setText(menuItem.getTitleId());
            // Clearing the listener keeps title rows from acting as menu entries.
            rowView.setOnClickListener(null);
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.menu_item, null);
            TextView titleText = (TextView)rowView.findViewById(R.id.item_title);
            ImageView iconView = (ImageView)rowView.findViewById(R.id.item_icon);
            titleText.setText(menuItem.getTitleId());
            iconView.setImageResource(menuItem.getImageId());
        }

        return rowView;
    }
}
