package ru.garvefen.mobilebanksdk.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f_2;
import androidx.fragment.app.j;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.fragment.OfferFragment;

public class NewsPagerAdapter extends j {

	/**
	 * The list is stored by reference, so later changes by the caller change what each position
	 * resolves to.
	 */
	private final List<NewsItem2> news;

	public NewsPagerAdapter(f_2 fm, List<NewsItem2> news) {
		super(fm);

		this.news = news;
	}

	@Override
	public Fragment x(int position) {
		// One OfferFragment per news entry, built from the item at the same index.
		NewsItem2 item = news.get(position);
		return OfferFragment.newInstance(item);
	}

	@Override
	public int g() {
		return news.size();
	}
}
