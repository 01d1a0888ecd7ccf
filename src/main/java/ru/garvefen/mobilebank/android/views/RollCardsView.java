/*
 * Builds a horizontal card carousel. A ViewPager backed by CardPagerAdapter shows Card items, and
 * a negative page margin lets neighbouring cards overlap the current one. A DotPageIndicator
 * mirrors the selected page, and a progress bar can replace the carousel while loading. Every page
 * selection updates currentPosition, the indicator and the RollCardsChangeListener. Because the
 * page callbacks call that listener directly, setOnRollCardsChangeListener must run before
 * setCards, setPosition or any swipe.
 */
package ru.garvefen.mobilebank.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import ru.garvefen.mobilebank.android.adapter.CardPagerAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.ui.views.DotPageIndicator;

public class RollCardsView extends FrameLayout {

	private CardPagerAdapter cardsAdapter;

	private ViewPager pager;

	private ProgressBar progressBar;

	private int currentPosition;

	private RollCardsChangeListener changeListener;

	private View cardRoll;

	private DotPageIndicator indicator;

	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * The context must be a FragmentActivity: it is cast so its support FragmentManager can be
	 * handed to CardPagerAdapter, and any other context fails the cast.
	 */
	public RollCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(((FragmentActivity) context).getSupportFragmentManager());
	}

	public RollCardsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(((FragmentActivity) context).getSupportFragmentManager());
	}

	private void initView(FragmentManager manager) {
		LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_roll_cards, this);
		cardRoll = findViewById(R.id.card_roll);
		pager = (ViewPager) cardRoll.findViewById(R.id.pager);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		// 70dp is converted to pixels; at density 2.0, for example, it gives 140 px, and the
		// negative margin pulls adjacent pages that far over the current one.
		final int interval =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
						getResources().getDisplayMetrics());
		pager.setPageMargin(-interval);
		// ViewPager raises limits below 1 to 1, so one page on each side is still kept.
		pager.setOffscreenPageLimit(0);

		indicator = (DotPageIndicator) cardRoll.findViewById(R.id.paginator);

		// Starts with no dots until setCards supplies the real card count.
		indicator.setSize(0);

		boolean isAttachingEnabled = ModuleProperties.isCardAttachingEnabled();
		// Whether the extra settings dot appears follows the card-attaching module setting.
		indicator.setSettingsDotEnable(isAttachingEnabled);

		cardsAdapter = new CardPagerAdapter(manager);
		pager.setAdapter(cardsAdapter);
		currentPosition = 0;


		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// currentPosition is stored so setCards can compare it with the pager's item.
				currentPosition = position;
				indicator.setActive(position);
				changeListener.onCardChanged();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				changeListener.onPageStateChanged(state);
			}
		};
		pager.setOnPageChangeListener(pageChangeListener);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = getWidth();
			}
		});
	}

	/**
	 * Positions are passed straight to the adapter, so valid values are 0 to getCount() - 1.
	 */
	public Card getCard(int position) {
		return cardsAdapter.getCard(position);
	}

	/**
	 * True for both an empty carousel and a single card.
	 */
	public boolean isSingleCard() {
		return cardsAdapter.getCount() <= 1;
	}

	/**
	 * The indicator is resized before positioning so that setActive targets an existing dot.
	 */
	public void setCards(List<Card> cards, int position) {
		cardsAdapter.setCards(cards);
		indicator.setSize(cardsAdapter.getCount());
		setPosition(position);
		// Re-announces the current page when the stored position matches the pager's.
		if (currentPosition == pager.getCurrentItem()) {
			pageChangeListener.onPageSelected(pager.getCurrentItem());
		}
	}

	/**
	 * Reads the pager directly rather than the stored currentPosition.
	 */
	public int getPosition() {
		return pager.getCurrentItem();
	}

	public void setOnRollCardsChangeListener(RollCardsChangeListener l) {
		this.changeListener = l;
	}

	/**
	 * Only positions 0 to count - 1 move the pager; out-of-range values and an empty adapter
	 * are ignored. With 3 cards only 0, 1 and 2 apply.
	 */
	public void setPosition(int position) {
		if (cardsAdapter.getCount() > 0 &&
				position >= 0 &&
				position < cardsAdapter.getCount()) {
			pager.setCurrentItem(position);
			// Called explicitly so the indicator and the listener update even when the pager is
			// already on this item.
			pageChangeListener.onPageSelected(pager.getCurrentItem());
		}
	}

	/**
	 * Showing progress hides the carousel with INVISIBLE, which keeps its layout space. Hiding
	 * progress uses GONE.
	 */
	public void setProgressVisibility(boolean isVisible) {
		cardRoll.setVisibility(isVisible ? INVISIBLE : VISIBLE);
		progressBar.setVisibility(isVisible ? VISIBLE : GONE);
	}

	/**
	 * onPageStateChanged receives the ViewPager scroll-state values unchanged. onCardChanged
	 * carries no position, so listeners read getPosition or getCard.
	 */
	public interface RollCardsChangeListener {
		void onPageStateChanged(int state);

		void onCardChanged();
	}

}
