/*
 * Supplies the views for a main menu list from a list of menu items. Each item with a positive
 * image id is shown as an inflated row carrying its title and icon, and any other item becomes a
 * blank Space whose height is fixed once in the constructor.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class MainMenuAdapter extends ArrayAdapter<ActivityMenuItem> {

	/**
	 * Row height in pixels for spacer items, computed from 60dp.
	 */
	private int itemHeight;

	public MainMenuAdapter(Context context, List<ActivityMenuItem> items) {
		super(context, R.layout.list_item_main_menu_server_gas, items);

		int heightInDp = 60;
		// Uses the system display density, so with density 2.0 the spacer is 60 * 2.0 = 120 px;
		// the cast drops any fractional pixel.
		float density = Resources.getSystem().getDisplayMetrics().density;
		itemHeight = (int) (heightInDp * density);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ActivityMenuItem item = getItem(position);
		View v;
		// items without an icon are rendered as empty spacers
		if (item.getImageId() <= 0) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			v = new Space(getContext());
			v.setLayoutParams(layoutParams);
		} else {
			v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_main_menu_server_gas, null);
			TextView text = (CustomTextView)v.findViewById(R.id.text);
			ImageView image = (ImageView)v.findViewById(R.id.item_icon);

			text.setText(item.getTitleId());
			image.setImageResource(item.getImageId());
		}

		return v;
	}
}
