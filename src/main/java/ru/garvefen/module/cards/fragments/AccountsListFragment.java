/*
 * Shows the accounts from BankApi.getAccounts in a list and returns the one tapped to the host
 * activity. onViewCreated reads the arguments set by newSelectInstance. Each onResume starts a
 * fresh load, and the response is filtered before a LinkedAccountsAdapter is built. That adapter's
 * selection sets RESULT_OK with the account and finishes the host.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.module.cards.AccountPaymentSourceItem;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.adapters.LinkedAccountsAdapter;

/**
 * Select page of the customer's plain accounts (AccountsStorageSelectorUser): the accounts the
 * storage entry allows, active ones only unless the caller allows inactive ones. The picked
 * account is returned as the host activity's result.
 */
public class AccountsListFragment extends BaseContainerActivity {

	private ListView mListView;
	private TextView mEmptyText;
	private View mLoadingView;
	/**
	 * The load in flight is kept so that a later onResume or onDestroyView can drop it before its
	 * callback touches the views.
	 */
	private Subscription mSubscription;
	private MoneyStorageEntry mStorageEntry;
	/**
	 * This stays false until onViewCreated reads the argument, which falls back to this value when
	 * the key is absent.
	 */
	private boolean isNotActiveAllowed = false;

	public static AccountsListFragment newSelectInstance(MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed) {
		AccountsListFragment fragment = new AccountsListFragment();
		Bundle args = new Bundle();
		args.putBoolean("is_not_active_allowed", isNotActiveAllowed);
		args.putSerializable("money_storage_entry", moneyStorageEntry);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A new list is built, so the cached response keeps all its accounts.
	 */
	private List<Account> filterAllowedAccounts(List<Account> accounts) {
		List<Account> filtered = new ArrayList<>();
		for (Account account : accounts) {
			// An account passes only if two conditions hold. It must be active (ActiveFlag.YES) or
			// inactive ones must be allowed, and the storage entry must be null or allow it. For
			// example, with inactive ones barred, a non-YES account is dropped even if the entry
			// allows it.
			if ((isNotActiveAllowed || account.getActive() == Account.ActiveFlag.YES)
					&& (mStorageEntry == null || mStorageEntry.isAllowed(account))) {
				filtered.add(account);
			}
		}
		return filtered;
	}

	private void onAccountsLoaded(AccountsResponse response) {
		// The loading view is hidden before the activity check, so it goes away even when the
		// fragment is no longer attached.
		mLoadingView.setVisibility(View.GONE);
		if (getActivity() == null) return;
		LinkedAccountsAdapter adapter = new LinkedAccountsAdapter(getActivity(), filterAllowedAccounts(response.getAccounts()));
		adapter.setOnAccountSelectedListener(this::returnSelection);
		mListView.setAdapter(adapter);
	}

	private void onAccountsError(Throwable throwable) {
		mLoadingView.setVisibility(View.GONE);
		activityHelper.handleThrowable(throwable);
	}

	private void returnSelection(Account account) {
		Intent data = new Intent();
		// The caller reads the pick under PaymentSourceItemAbs.EXTRA_KEY, wrapped as an
		// AccountPaymentSourceItem.
		data.putExtra(PaymentSourceItemAbs.EXTRA_KEY, new AccountPaymentSourceItem(account));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_cards_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(ViewIds.list);
		mEmptyText = (TextView) view.findViewById(ViewIds.empty_text);
		mLoadingView = view.findViewById(ViewIds.loading);
		// Pull-to-refresh is switched off, so the list reloads only on the next onResume.
		view.findViewById(ViewIds.swipe_refresh).setEnabled(false);
		Bundle args = getArguments();
		isNotActiveAllowed = args.getBoolean("is_not_active_allowed", isNotActiveAllowed);
		mStorageEntry = (MoneyStorageEntry) args.getSerializable("money_storage_entry");
		mEmptyText.setText(Strings.no_accounts);
		mListView.setEmptyView(mEmptyText);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads and cancels a load still running, so two callbacks cannot both fill
		// the list.
		mLoadingView.setVisibility(View.VISIBLE);
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		mSubscription = BankApi.getAccounts(AccountsResponse.EXPIRE_TIME)
				.subscribe(this::onAccountsLoaded, this::onAccountsError);
	}

	@Override
	public void onDestroyView() {
		// Dropping the load here keeps its callback from reaching views that are being torn down.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroyView();
	}
}
