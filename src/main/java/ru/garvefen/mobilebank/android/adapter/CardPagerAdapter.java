/*
 * Feeds a ViewPager with one balance fragment per card, plus a trailing empty card for attaching a
 * new one when that feature is on. Live fragments are tracked by position in fragments, filled in
 * instantiateItem and cleared in destroyItem, so a change in balance visibility can be pushed to
 * every page that currently exists. The shared hidden flag starts true and is read back by each
 * fragment through the HideBalanceListener it is given.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.CardBalanceFragment;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.Card;

public class CardPagerAdapter extends FragmentStatePagerAdapter implements CardBalanceFragment.HideBalanceListener {

    private List<Card> cards = new ArrayList<>();
    private boolean showEmptyCard = true;
    /**
     * Position-indexed mirror of the pages currently alive; destroyed pages leave null slots.
     */
    private ArrayList<Object> fragments;
    private boolean hidden;

    public CardPagerAdapter(FragmentManager fm) {
        super(fm);
        // When attaching is disabled, a non-empty card list gets no trailing empty card.
        showEmptyCard = ModuleProperties.isCardAttachingEnabled();
        fragments = new ArrayList<>();
        hidden = true;
    }

    @Override
    public boolean isBalanceHidden() {
        return hidden;
    }

    @Override
    public void onBalanceVisibilityChanged(boolean isBalanceHidden) {
        hidden = isBalanceHidden;
        // Null slots and non-balance fragments are skipped by the instanceof check.
        for (Object o : fragments) {
            if (o instanceof CardBalanceFragment) {
                CardBalanceFragment f = (CardBalanceFragment) o;
                f.setBalanceHidden(isBalanceHidden());
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.set(position, null);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof CardBalanceFragment) {
            CardBalanceFragment f = (CardBalanceFragment) fragment;
            f.setHideBalanceListener(this);
        }
        // Pads with nulls so the set below can't go out of bounds when a page is created at a
        // higher position first.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return CardBalanceFragment.newInstance(cards.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // setCards always shows fresh fragments.
        return POSITION_NONE;
    }

    public Card getCard(int position) {
        if (position >= 0 && position < cards.size()) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    public void setCards(List<Card> cards) {
        this.cards.clear();
        // Three cards with attaching enabled give four pages; a null or empty list gives a single
        // empty card, so the pager never has zero pages.
        if (cards != null && cards.size() != 0) {
            this.cards.addAll(cards);
            if (showEmptyCard) {
                this.cards.add(Card.createEmptyCard());
            }
        } else {
            this.cards.add(Card.createEmptyCard());
        }
        notifyDataSetChanged();
    }
}
