/*
 * Lists bank service points with header rows, and narrows them by point type through an Android
 * Filter. addItems feeds both the adapter's own displayed list and a private master list.
 * PointFilter reads the master list using the public filterType field and replaces the displayed
 * contents with the matching points. getView reuses a recycled view only when its tag holds the
 * holder type matching the row kind, and colours each point by its status.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;

public class PointAdapter extends ArrayAdapter<ListItem<Point>> implements Filterable {

	public PointAdapter(Context context) {
		super(context, R.layout.item_point);
	}

	/**
	 * Every row ever added; filtering always starts from here, so a narrower filter can later be
	 * widened again.
	 */
	private List<ListItem<Point>> items = new ArrayList<>();
	private PointFilter filter = new PointFilter();
	// 1 - ATMs only, 2 - branches only, 3 - all points
	public int filterType = 3;

	/**
	 * Cached child views of an item_point row, stored as that row's tag.
	 */
	private static class PointViewHolder {
		TextView nameView;
		TextView addressView;
		TextView distanceView;
		View dotView;
	}

	private void bindPoint(ListItem<Point> listItem, PointViewHolder holder) {
		holder.nameView.setText(listItem.getItem().getName());
		holder.addressView.setText(listItem.getItem().getAddress());
		bindDistance(listItem, holder);

		applyStatusStyle(holder, listItem.getItem().getStatus());
	}

	private void bindDistance(ListItem<Point> listItem, PointViewHolder holder) {
		double distance = 0;
		try {
			// Distance is divided by 1000 to get kilometres; if reading it throws, 0.0 is shown.
			distance = listItem.getItem().getDistance() / 1000.0;
		} catch (Exception ignore) {}
		// The trailing space in the pattern is a literal suffix, so 1500 gives "1.5 " followed by
		// the km string.
		DecimalFormat format = new DecimalFormat("0.0 ");
		holder.distanceView.setText(format.format(distance) + getContext().getString(R.string.km));
	}

	private void applyStatusStyle(PointViewHolder holder, int status) {
		// The Context-taking setTextAppearance is used below Android M, where the single-argument
		// overload is not available. Both branches set every style explicitly so a recycled row
		// does not keep the closed style from an earlier point.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ){
			// status 2 means the point is closed
			if (status == 2) {
				holder.nameView.setTextAppearance(getContext(), R.style.list_item_closed);
				holder.addressView.setTextAppearance(getContext(), R.style.list_item_closed);
				holder.distanceView.setTextAppearance(getContext(), R.style.list_item_closed);
			}
			else {
				holder.nameView.setTextAppearance(getContext(), R.style.general_header);
				holder.addressView.setTextAppearance(getContext(), R.style.item_comment);
				holder.distanceView.setTextAppearance(getContext(), R.style.general_value_blue);
			}
		}
		else {
			if (status == 2) {
				holder.nameView.setTextAppearance(R.style.list_item_closed);
				holder.addressView.setTextAppearance(R.style.list_item_closed);
				holder.distanceView.setTextAppearance(R.style.list_item_closed);
			}
			else {
				holder.nameView.setTextAppearance(R.style.general_header);
				holder.addressView.setTextAppearance(R.style.item_comment);
				holder.distanceView.setTextAppearance(R.style.general_value_blue);
			}
		}

		int color = ResourceMapper.getStatusColor(getContext(), status);
		
		// Only a GradientDrawable background is recoloured; any other background keeps its colour.
		if (holder.dotView.getBackground() instanceof GradientDrawable) {
			((GradientDrawable) holder.dotView.getBackground()).setColor(color);
		}
	}

	/**
	 * Null is ignored; the items go to both lists so the shown rows and the filter's source both
	 * receive them.
	 */
	public void addItems(Collection<ListItem<Point>> items) {
		if (items != null) {
			super.addAll(items);
			this.items.addAll(items);
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new PointFilter();
		}
		return filter;
	}

	private class PointFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ListItem<Point>> list = PointAdapter.this.items;
			int count = list.size();
			List<ListItem<Point>> values = new ArrayList<>();

			for (int i = 0; i < count; i++) {
				// Header rows are dropped, so filtered results hold points only, each wrapped in a
				// new ListItem.
				if (!list.get(i).isHeader()) {
					Point point = list.get(i).getItem();

					if (filterType == 3 ||
							(filterType == 1 && point.getType() == Point.PointType.ATM) ||
							(filterType == 2 && point.getType() == Point.PointType.BRANCH)) {
						values.add(new ListItem<>(point));
					}
				}
			}

			results.values = values;
			results.count = values.size();

			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			List<ListItem<Point>> filteredList = (List<ListItem<Point>>) results.values;
			// Clears the displayed rows first, so an empty result leaves the list empty while the
			// master list stays intact.
			clear();
			if (filteredList != null && filteredList.size() > 0) {
				addAll(filteredList);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem<Point> listItem = getItem(position);
		if (listItem.isHeader()) {
			ListItemViewHolder headerHolder;
			// Checking the tag type keeps a recycled point view from being reused as a header and
			// vice versa.
			if (convertView != null && convertView.getTag() instanceof ListItemViewHolder) {
				headerHolder = (ListItemViewHolder) convertView.getTag();
			} else {
				headerHolder = new ListItemViewHolder(getContext());
				convertView = headerHolder.itemView;
				convertView.setTag(headerHolder);
			}
			headerHolder.bindItem(listItem);
			// Removes any click listener the recycled view may carry.
			convertView.setOnClickListener(null);
		} else {
			PointViewHolder holder;
			if (convertView != null && convertView.getTag() instanceof PointViewHolder) {
				holder = (PointViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_point, null);
				holder = new PointViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.point_name);
				holder.addressView = (TextView) convertView.findViewById(R.id.point_address);
				holder.distanceView = (TextView) convertView.findViewById(R.id.point_dist);
				holder.dotView = convertView.findViewById(R.id.point_dot);
				convertView.setTag(holder);
			}

			bindPoint(listItem, holder);
		}
		return convertView;
	}
}
