/*
 * Supplies bank suggestions for an auto-complete list by querying the BIC dictionary as the user
 * types. The Filter hands each typed constraint to scheduleSearch, which waits half a second and
 * then calls search; search asks BankApi for up to 50 items matching on name or bic and passes the
 * response to setResults, which refreshes the list. The Filter itself returns and publishes
 * nothing, so rows change only through notifyDataSetChanged. Each request is tracked in the
 * caller's CompositeSubscription, and starting a new search drops the previous one.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import rx.subscriptions.CompositeSubscription;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.DictionaryItem;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;

public class BankBikAdapter extends BaseAdapter implements Filterable {

	private final String TAG = BankBikAdapter.class.getSimpleName();

	/**
	 * Owned by the caller; the adapter only adds and removes its own search subscriptions here.
	 */
	private CompositeSubscription subscriptions;
	private final int searchDelayMs = 500;
	/**
	 * A Handler built with no arguments is bound to the looper of the constructing thread, so the
	 * delayed search runs there and not on the filter's worker thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts empty, so getCount is 0 until the first response arrives.
	 */
	private List<DictionaryItem> results = Collections.emptyList();
	private rx.Subscription searchSubscription;

	public BankBikAdapter(CompositeSubscription compositeSubscription) {
		super();

		this.subscriptions = compositeSubscription;
	}

	private class ViewHolder {

		public TextView name;
		public TextView bic;

		private ViewHolder(View v) {
			name = (TextView) v.findViewById(ViewIds.bankNameText);
			bic = (TextView) v.findViewById(ViewIds.bankBicText);
		}
	}

	// Debounces typing: only the last text entered within the delay is searched
	private void scheduleSearch(final CharSequence text) {
		// Cancels any pending search first; a null constraint therefore just cancels without
		// scheduling a new one.
		handler.removeCallbacksAndMessages(null);

		if (text == null)
			return;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				search(text.toString());
			}
		}, searchDelayMs);
	}

	private void search(String text) {
		DictionaryContentRequest dict = new DictionaryContentRequest();
		dict.dictionaryCode = DictionaryContentRequest.Dictionary.BIC;
		dict.filterAttr = Arrays.asList("name", "bic");
		dict.limit = 50;
		dict.filterValue = text;
		// CompositeSubscription.remove also unsubscribes, so a slower earlier response can no
		// longer replace newer results.
		if (searchSubscription != null)
			subscriptions.remove(searchSubscription);
		rx.Subscription s = BankApi.getDictionary(dict).subscribe(new rx.functions.Action1<DictionaryContentResponse>() {
			@Override
			public void call(DictionaryContentResponse res) {
				setResults(res.items);
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// A failed request empties the list rather than leaving stale suggestions.
				setResults(null);
			}
		});
		searchSubscription = s;
		subscriptions.add(s);
	}

	private void setResults(List<DictionaryItem> results) {
		this.results = (results == null) ? Collections.<DictionaryItem>emptyList() : results;
		notifyDataSetChanged();
	}

	@Override
	public DictionaryItem getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Picking a suggestion puts the bank's name, not its BIC, into the text field.
				return ((DictionaryItem)resultValue).name;
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				scheduleSearch(constraint);

				// No synchronous results; the list is filled later by setResults.
				return null;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) { }
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DictionaryItem item = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.bankBikItem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.name.setText(item.name);
		holder.bic.setText(item.bic);

		return convertView;
	}
}
