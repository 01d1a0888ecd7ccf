/*
 * Flattens an ordered list of payment modules into a single list of header and module rows, built
 * once in the constructor. getView draws headers with ListItemViewHolder and modules with
 * TransferViewHolder, and tapping a module row starts that module with the Bundle given to the
 * constructor.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;
import ru.garvefen.mobilebanksdk.ui.list.holders.TransferViewHolder;

public class ModuleListAdapter extends ArrayAdapter<ListItem<PaymentModule2>> {
	private List<ListItem<PaymentModule2>> rows;
	private Bundle extraData;

	public ModuleListAdapter(Context context, List<PaymentModule2> modules, Bundle extraData) {
		super(context, -1);

		this.extraData = extraData;
		// Starts at -1 so the first module gets a header unless its title id equals -1.
		int currentGroup = -1;
		rows = new ArrayList<>((int) (modules.size() * 1.5));

		// a header row is inserted whenever the group title changes
		for (PaymentModule2 module : modules) {
			// Only consecutive modules share a header: title ids A, A, B, A give rows header A,
			// module, module, header B, module, header A, module.
			if ( currentGroup != module.getDisplayInfo().getTitleId() ) {
				rows.add(new ListItem<PaymentModule2>(context.getString(module.getDisplayInfo().getTitleId())));
				currentGroup = module.getDisplayInfo().getTitleId();
			}
			rows.add(new ListItem<>(module));
		}
	}

	private void launchModule(ListItem<PaymentModule2> listItem, View view) {
		listItem.getItem().onStart(view.getContext(), extraData);
	}

	@Override
	public int getCount() {
		// Counts the rows built in the constructor, headers included.
		return rows.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem<PaymentModule2> listItem = rows.get(position);
		if ( listItem.isHeader() ) {
			ListItemViewHolder holder = new ListItemViewHolder(getContext());
			holder.bindItem(listItem);
			return holder.itemView;
		} else {
			TransferViewHolder holder = new TransferViewHolder(parent);
			holder.bindTitle(listItem.getItem().getDisplayInfo());
			holder.itemView.setOnClickListener(view -> launchModule(listItem, view));
			return holder.itemView;
		}
	}
}
