/*
 * Shows the user's cards in a pull-to-refresh list, plus non-financial cards when used at top
 * level. A tap either opens a detail screen or, in the select modes, finishes the host activity
 * with the chosen payment source as its result. onViewCreated reads the mode from the arguments,
 * and a null arguments bundle marks it as top level. Every onResume and every refresh starts two
 * loads. Each result lands in mCards or mNonFinancialCards, and the adapter is rebuilt only once
 * both are non-null.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rx.Subscription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.NonFinancialCard;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.CardsModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.module.cards.CardStorageSelectorUser;
import ru.garvefen.module.cards.ColorRes;
import ru.garvefen.module.cards.ExternalCardPaymentSourceItem;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.LinkedAccountPaymentSourceItem;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.NonFinancialCardDetailActivity;
import ru.garvefen.module.cards.adapters.CardsListAdapter;
import ru.garvefen.module.cards.list.CardListLoader;

public class CardsListFragment extends BaseContainerActivity implements
		SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Null until the first non-financial result, or its empty substitute, arrives; together with
	 * mCards it decides when refreshAdapter may run. Neither list is reset on reload, so later
	 * results rebuild the list with the other list's last value.
	 */
	private List<NonFinancialCard> mNonFinancialCards;
	private List<Card> mCards;
	private TextView mEmptyText;
	private ListView mListViewCards;
	private View mLoadingView;
	private Subscription mSubscription;
	private SwipeRefreshLayout mRefreshView;
	private boolean mIsLinkedAccounts;
	private boolean mIsForSelect;
	/**
	 * True only when there were no arguments at all; newInstance always sets a bundle, so a
	 * fragment from it leaves this false.
	 */
	private boolean isTopLevel;
	/**
	 * Optional filter: when it is set, only the cards it allows are listed, and it is passed on to
	 * the linked-account dialog.
	 */
	private MoneyStorageEntry mStorageEntry;
	private StorageSelector.Style mSelectStyle;
	/**
	 * When false, picking an inactive card in a select mode shows an alert instead of returning
	 * the card.
	 */
	private boolean isNotActiveAllowed =false;

	/**
	 * A null list becomes an empty one, so a failed load still counts as arrived and can unblock
	 * refreshAdapter.
	 */
	private void applyCards(List<Card> cards) {
		if(cards == null) {
			cards = new LinkedList<>();
		}
		mCards = filterAllowedCards(cards);
		if (mNonFinancialCards != null) {
			refreshAdapter();
		}
	}

	private void applyNonFinancialCards(List<NonFinancialCard> nonFinancialCards) {
		if(nonFinancialCards == null) {
			nonFinancialCards = new LinkedList<>();
		}
		mNonFinancialCards = nonFinancialCards;
		if (mCards != null) {
			refreshAdapter();
		}
	}

	private void onCardSelected(Card card) {
		// The inactive check comes first, so an inactive card never opens the linked-account
		// dialog unless inactive cards are allowed.
		if(!card.isStateActive() && !isNotActiveAllowed){
			((CommonActivity) getActivity()).showAlert(Strings.card_not_active);
		} else if (mIsLinkedAccounts && !card.getLinkedAccounts().isEmpty()) {
			// In linked-account mode, a card with linked accounts opens a picker, and the account
			// picked there finishes the activity with a card-plus-account result.
			LinkedAccountsDialogFragment dialog = LinkedAccountsDialogFragment.newInstance(card, mStorageEntry);
			dialog.setAccountPickListener(account -> {
				onAccountPicked(card, account);
			});
			dialog.show(getActivity().getSupportFragmentManager(), "LINKED_ACCOUNTS_DIALOG");
		} else {
			// Otherwise the card itself is returned, which includes linked-account mode when the
			// card has no linked accounts.
			PaymentSourceItem item = CardStorageSelectorUser.toPaymentSourceItem(card);
			returnSelection(item);
		}
	}

	private void bindViews(View view) {
		mListViewCards = (ListView) view.findViewById(ViewIds.list);
		mEmptyText = (TextView) view.findViewById(ViewIds.empty_text);
		mLoadingView = view.findViewById(ViewIds.loading);
		mRefreshView = (SwipeRefreshLayout) view.findViewById(ViewIds.swipe_refresh);
	}

	private void clearCardsCache() {
		BankApi.evictCache(CardsResponse.class);
	}

	/**
	 * The refresh indicator and the spinner are hidden even if the fragment has lost its activity;
	 * a new adapter is built only while an activity is attached.
	 */
	private void refreshAdapter() {
		mRefreshView.setRefreshing(false);
		mLoadingView.setVisibility(View.GONE);

		if(getActivity()!=null) {

			CardsListAdapter adapter = new CardsListAdapter(getActivity(), mCards,
					mNonFinancialCards, mIsForSelect, mSelectStyle, mStorageEntry,
					ModuleRegistry.getModule(CardsModule.class));
			mListViewCards.setAdapter(adapter);
		}
	}

	private void loadNonFinancialCards() {
		// The select, linked-account and non-top-level modes make no request and supply an empty
		// list at once, so the cards result alone triggers the list.
		if(mIsForSelect || mIsLinkedAccounts || !isTopLevel){
			applyNonFinancialCards(null);
		} else{
			BankApi.getCardsNonFinancial()
					.subscribe(this::onNonFinancialCardsLoaded, this::onNonFinancialCardsError);
		}
	}

	/**
	 * With no storage entry the same list object is returned; otherwise a new list keeps the
	 * allowed cards in their original order.
	 */
	private List<Card> filterAllowedCards(List<Card> cards) {
		if (cards == null) return null;
		if (mStorageEntry == null) return cards;
		List<Card> filtered = new ArrayList<Card>(cards.size());
		for (Card card : cards) {
			if (mStorageEntry.isAllowed(card)) {
				filtered.add(card);
			}
		}
		return filtered;
	}

	private void onNonFinancialCardsLoaded(CardsNonFinancialResponse response){
		// The list is applied before the success check, so the cards still appear when this
		// response reports an error, with a null list treated as empty.
		applyNonFinancialCards(response.cards);
		if(!response.isSuccess()){
			activityHelper.handleErrorResponse(response);
		}
	}

	private void onNonFinancialCardsError(Throwable e){
		activityHelper.handleThrowable(e);
		// An empty list is applied after the error is reported so the cards half is not left
		// waiting for this half.
		applyNonFinancialCards(null);
	}

	private void onListItemClick(AdapterView parent, View v, int position, long id) {
		CardsListAdapter adapter = (CardsListAdapter) parent.getAdapter();
		ListItem<Object> item = adapter.getItem(position);

		onItemClicked(item);
	}

	private void onAccountPicked(Card card, Account account) {
		returnCardWithAccount(card, account);
	}

	/**
	 * Select mode: a card tap returns a payment source instead of opening details, styled by the
	 * given style.
	 */
	public static CardsListFragment newSelectInstance(MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed,
													  StorageSelector.Style style) {
		CardsListFragment fragment = new CardsListFragment();
		Bundle args = new Bundle();
		args.putBoolean("is_for_select", true);
		args.putBoolean("is_not_active_allowed", isNotActiveAllowed);
		args.putSerializable("money_storage_entry", moneyStorageEntry);
		args.putSerializable("style", style);
		fragment.setArguments(args);
		return fragment;
	}

	public static CardsListFragment newInstance() {
		CardsListFragment fragment = new CardsListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Works like select mode, but cards with linked accounts open an account picker first; no
	 * style is stored, so mSelectStyle stays null.
	 */
	public static CardsListFragment newLinkedAccountsInstance(
			MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed) {
		CardsListFragment fragment = new CardsListFragment();
		Bundle args = new Bundle();
		args.putBoolean("is_for_select", true);
		args.putBoolean("is_linked_accounts", true);
		args.putBoolean("is_not_active_allowed", isNotActiveAllowed);
		args.putSerializable("money_storage_entry", moneyStorageEntry);
		fragment.setArguments(args);
		return fragment;
	}

	private void openCardDetails(Card card) {
		if(mIsForSelect) { // using for select
			onCardSelected(card);
		} else if(card.getCategory() != Card.CardCategory.EXTERNAL) {
			// Top level uses startWithDetails, and the other non-select case uses launch.
			if(isTopLevel){
				CardDetailActivity.startWithDetails(getContext(), card);
			} else {
				CardDetailActivity.launch(getContext(), card);
			}
		}
	}

	private void onItemClicked(ListItem<Object> item) {
		if (item == null) {
			return;
		}
		if (item.getItem() instanceof Card) {
			Card card = (Card) item.getItem();
			openCardDetails(card);
		} else if(item.getItem() instanceof NonFinancialCard){
			NonFinancialCard card = (NonFinancialCard) item.getItem();
			openNonFinancialCard(card);
		}else if(item.getViewType() == 2354){ // view type of the external card row
			returnSelection(new ExternalCardPaymentSourceItem());
		}
	}

	private void openNonFinancialCard(NonFinancialCard card) {
		// Non-financial cards cannot be chosen as a payment source, so a tap in select mode does
		// nothing.
		if(mIsForSelect) { // using for select
			return;
		}
		NonFinancialCardDetailActivity.start(getContext(),card);
	}

	private void startLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		// Any card load still running is cancelled, so that only the latest request delivers cards
		// to this fragment.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		mSubscription = CardListLoader.loadCards(settings).subscribe(
                this::onCardsSuccess, this::onCardsError);
		// The non-financial load is not kept in mSubscription, so the unsubscribes in startLoading
		// and onDestroyView do not cancel it.
		loadNonFinancialCards();
	}

	private void returnCardWithAccount(Card card, Account account) {
		Intent data = new Intent();
		data.putExtra(PaymentSourceItemAbs.EXTRA_KEY, new LinkedAccountPaymentSourceItem(card, account));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * This method and returnCardWithAccount both close the host activity with RESULT_OK and put
	 * the item under PaymentSourceItemAbs.EXTRA_KEY; each needs an attached activity.
	 */
	private void returnSelection(PaymentSourceItem item) {
		Intent data = new Intent();
		data.putExtra(PaymentSourceItemAbs.EXTRA_KEY, item);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_cards_list, container, false);
	}

	@Override
	public void onDestroyView() {
		// Cancels the card load so that its callbacks do not run against the views after they are
		// gone.
		if(mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		startLoading();
	}

	@Override
	public void onRefresh() {
		mRefreshView.setRefreshing(true);
		// Evicting the cached cards response is the only step that sets a pull-to-refresh apart
		// from the reload in onResume.
		clearCardsCache();
		startLoading();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);

		Bundle args = getArguments();
		if(args != null) {
			mIsForSelect = args.getBoolean("is_for_select", false);
			mIsLinkedAccounts = args.getBoolean("is_linked_accounts", false);
			// The current field value is the default, so a missing key keeps inactive cards
			// disallowed.
			isNotActiveAllowed = args.getBoolean("is_not_active_allowed", isNotActiveAllowed);
			mStorageEntry = (MoneyStorageEntry) args.getSerializable("money_storage_entry");
			mSelectStyle = (StorageSelector.Style) args.getSerializable("style");
		}else {
			isTopLevel = true;
		}
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setColorSchemeResources(ColorRes.swipe_refresh_primary,ColorRes.swipe_refresh_secondary,
				ColorRes.swipe_refresh_tertiary,ColorRes.swipe_refresh_quaternary);
		mListViewCards.setOnItemClickListener((parent, view1, position, id) -> onListItemClick(parent, view1, position, id));
		mEmptyText.setText(Strings.no_cards);
		mListViewCards.setEmptyView(mEmptyText);
	}

    public void onCardsSuccess(List<Card> cards) {
        applyCards(cards);
    }

    /**
     * applyCards(null) only rebuilds the list if the non-financial half has arrived, so the
     * indicators are hidden here as well.
     */
    public void onCardsError(Throwable throwable) {
        applyCards(null);
        activityHelper.handleThrowable(throwable);
        mRefreshView.setRefreshing(false);
        mLoadingView.setVisibility(View.GONE);
    }
}
