/*
 * Shows the news list, newest first, leaving out items the user deleted and marking those already
 * read. onViewCreated wires the adapter and listeners and starts loadNews, whose callback fills
 * the adapter. A long press starts a multi-select mode whose delete action adds the chosen items
 * to a stored deleted set, and a plain tap adds the item to a stored read set and opens its link.
 * Both sets are kept through LocaleStore and keyed by NewsItem.toString; onDestroyView cancels a
 * pending load and closes an open selection mode.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.android.adapter.NewsAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.NewsItem;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

public class NewsListFragment extends BaseContainerActivity {

	@BindView(R.id.listview) ListView listView;
	@BindView(R.id.empty_group) View emptyView;
	@BindView(R.id.load_indicator) View loadIndicator;

	private NewsAdapter newsAdapter;
	private ActionMode actionMode;
	/**
	 * The last loaded list, already filtered and sorted; deleteSelected filters it again and
	 * refills the adapter from it.
	 */
	private List<NewsItem> news;
	private Subscription newsSubscription;

	/**
	 * Removes items whose key is in the deleted set. Keys are toString values, so
	 * NewsItem.toString must give the same result on every load.
	 */
	private List<NewsItem> filterOutDeleted(List<NewsItem> items) {
		// Builds a new list and leaves the given one unchanged.
		Set<String> deletedNews = LocaleStore.getDeletedNews();
		List<NewsItem> newsItems = new ArrayList<>();
		for (NewsItem i : items) {
			if (!deletedNews.contains(i.toString())) {
				newsItems.add(i);
			}
		}
		return newsItems;
	}

	private void loadNews() {
		loadIndicator.setVisibility(View.VISIBLE);
		newsSubscription = BankApi.getNews().subscribe(new Action1<NewsResponse>() {
			@Override
			public void call(NewsResponse newsResponse) {
				// Returns before touching any view when getActivity() is null.
				if (getActivity() == null) return;

				loadIndicator.setVisibility(View.GONE);
				// The empty view is attached only once a response arrives, so the empty state does
				// not appear while loading.
				listView.setEmptyView(emptyView);
				Set<String> keys = LocaleStore.getReadNews();
				// Read keys reach the adapter before the items, so rows are drawn with their read
				// state.
				newsAdapter.setReadNewsKeys(keys);
				if (newsResponse.isSuccess()) {
					news = filterOutDeleted(newsResponse.getNews());
					// rhs is compared to lhs, so the order is descending: timestamps 5 and 9 end
					// up as 9, then 5.
					Collections.sort(news, new Comparator<NewsItem>() {
						@Override public int compare(NewsItem lhs, NewsItem rhs) {
							return rhs.getTimestamp().compareTo(lhs.getTimestamp());
						}
					});
					newsAdapter.clear();
					newsAdapter.addAll(news);
					newsAdapter.notifyDataSetChanged();
				} else {
					activityHelper.handleErrorResponse(newsResponse);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (getActivity() == null) return;

				loadIndicator.setVisibility(View.GONE);
				activityHelper.handleThrowable(throwable);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list_layout, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribing stops a load still in flight from reaching its callbacks after the views
		// are gone.
		if (newsSubscription != null) {
			newsSubscription.unsubscribe();
		}
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		getActivity().setTitle(R.string.news);

		newsAdapter = new NewsAdapter(getActivity(), R.layout.news_item);
		listView.setAdapter(newsAdapter);
		// Multiple-modal mode starts the ActionModeCallback selection mode on a long press, while
		// a plain tap still goes to ItemClickHandler.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setOnItemClickListener(new ItemClickHandler());
		listView.setMultiChoiceModeListener(new ActionModeCallback());

		loadNews();
	}

	private class ActionModeCallback implements AbsListView.MultiChoiceModeListener {

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			MenuInflater inflater = actionMode.getMenuInflater();
			inflater.inflate(R.menu.delete_menu, menu);
			// Kept so onDestroyView can finish the mode if the view goes away while it is open.
			NewsListFragment.this.actionMode = actionMode;
			return true;
		}

		@Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.action_delete:
					deleteSelected();
					actionMode.finish();
					return true;
				default:
					return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
		}

		@Override public void onItemCheckedStateChanged(
				ActionMode actionMode, int i, long l, boolean b) {
			// The count is read from the list instead of tracking the toggled position, so three
			// checked rows give the title 3.
			int checkedCount = listView.getCheckedItemCount();
			updateSelectionTitle(actionMode, checkedCount);
		}

		private void updateSelectionTitle(ActionMode actionMode, int selectedCount) {
			if (selectedCount != 0) {
				actionMode.setTitle(String.valueOf(selectedCount));
			} else {
				actionMode.setSubtitle(null);
			}
		}

		private void deleteSelected() {
			Set<String> newsToDelete = new HashSet<>();

			ArrayAdapter<NewsItem> adapter = (ArrayAdapter<NewsItem>) listView.getAdapter();

			SparseBooleanArray checked = listView.getCheckedItemPositions();
			// The array can hold positions mapped to false, so only entries whose value is true
			// are collected.
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i)) {
					// Checked positions index the adapter, which holds the news list in the same
					// order.
					NewsItem item = adapter.getItem(checked.keyAt(i));
					newsToDelete.add(item.toString());
				}
			}
			// Already stored keys are added to the new ones before saving, so earlier deletions
			// stay in the saved set.
			newsToDelete.addAll(LocaleStore.getDeletedNews());
			LocaleStore.setDeletedNews(newsToDelete);
			news = filterOutDeleted(news);
			adapter.clear();
			adapter.addAll(news);
			adapter.notifyDataSetChanged();
		}
	}

	private class ItemClickHandler implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NewsItem item = (NewsItem) parent.getItemAtPosition(position);

			// The stored set is copied before the key is added, so the set getReadNews returned is
			// not itself changed.
			Set<String> readKeys = new HashSet<>(LocaleStore.getReadNews());
			readKeys.add(item.toString());

			NewsAdapter adapter = (NewsAdapter) parent.getAdapter();
			adapter.setReadNewsKeys(readKeys);
			adapter.notifyDataSetChanged();
			LocaleStore.setReadNews(readKeys);

			IntentLauncher.openUrl(getContext(), item.getUrl());
		}
	}
}
