/*
 * Pages through news items, creating an OfferFragment for each position from the item at that
 * index. The state-saving pager base class can destroy and recreate these fragments as the user
 * swipes.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.fragment.OfferFragment;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Kept by reference; the page count follows the list's current size.
	 */
	private final List<NewsItem2> news;

	public NewsPagerAdapter(FragmentManager fm, List<NewsItem2> news) {
		super(fm);

		this.news = news;
	}

	@Override
	public Fragment getItem(int position) {
		NewsItem2 item = news.get(position);
		return OfferFragment.newInstance(item);
	}

	@Override
	public int getCount() {
		return news.size();
	}
}
