/*
 * A dialog that shows a card's header, loads the accounts linked to that card, and passes the
 * account the user picks to an AccountPickListener before closing. loadAccounts maps the full
 * accounts response through two steps in order. The first keeps only the accounts whose ids are
 * linked to the card, and the second drops the ones the storage entry disallows. When one account
 * is left it is picked at once, when none are left an empty view shows, and when several are left
 * they fill a list.
 */
package ru.garvefen.module.cards.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.utils.AccountUtils;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.adapters.LinkedAccountsAdapter;

public class LinkedAccountsDialogFragment extends DialogFragment {

	private static Func1<AccountsResponse, AccountsResponse> idsFilterRequest(List<String> ids) {
		return new AccountIdsFilter(ids);
	}

	/**
	 * Removes entries from the response's list in place. After the ids step, that list is the
	 * ArrayList built by filterAccountsByIds, so removal through the iterator is supported. A null
	 * entry lets every account through.
	 */
	private static Func1<AccountsResponse, AccountsResponse> storageEntryFilter(final MoneyStorageEntry storageEntry) {
		return response -> {
			if (storageEntry == null) return response;
			Iterator<Account> it = response.getAccounts().iterator();
			while (it.hasNext()) {
				if (!storageEntry.isAllowed(it.next())) {
					it.remove();
				}
			}
			return response;
		};
	}


	public static interface AccountPickListener {

		void onAccountPicked(Account account);

	}


	public static LinkedAccountsDialogFragment newInstance(Card card, MoneyStorageEntry entry) {
		LinkedAccountsDialogFragment fragment = new LinkedAccountsDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("card", card);
		args.putSerializable("money_storage_entry", entry);
		fragment.setArguments(args);
		return fragment;
	}

	private ProgressBar progressBar;
	private View emptyView;
	private ListView accountsListView;

	/**
	 * Set by the caller after newInstance and never stored in the arguments; while it is null, a
	 * pick only closes the dialog.
	 */
	private AccountPickListener listener;

	private void bindCardHeader(View view, Card card) {
		ImageView cardType = (ImageView) view.findViewById(ViewIds.card_icon);
		TextView cardName = (TextView) view.findViewById(ViewIds.card_name);
		TextView cardNumber = (TextView) view.findViewById(ViewIds.card_number);
		TextView cardBalance = (TextView) view.findViewById(ViewIds.card_balance);

		String number = card.getNumber();
		String name = card.getName();
		// The name and the number must be non-null; an empty name puts the number in the name
		// slot.
		cardName.setText(name.isEmpty() ? number : name);
		if (name.isEmpty()) {
			cardNumber.setVisibility(View.VISIBLE);
			// Shows a star and the number's last four characters, so "4276123456789012" becomes
			// "*9012"; a number shorter than four characters throws.
			cardNumber.setText("*" + number.substring(number.length() - 4));
		}
		cardBalance.setText(MoneyFormatter.formatMoney(
				getActivity(), card.getBalance(), card.getCurrency(), AmountFormat.amount_major, AmountFormat.amount_minor));
		cardType.setImageResource(ResourceMapper.getCardBrandIconAlt(card));
	}

	/**
	 * The result follows the order of ids, and ids with no matching account are skipped. With ids
	 * [a, b, c] and only accounts c and a loaded, the result is [a, c]. A null or empty input on
	 * either side gives an empty list.
	 */
	static List<Account> filterAccountsByIds(List<Account> accounts, List<String> ids) {
		List<Account> result = new ArrayList<>();
		if (accounts == null || accounts.isEmpty() || ids == null || ids.isEmpty()) return result;
		for (String id : ids) {
			Account acc = AccountUtils.findAccountById(id, accounts);
			if (acc != null) result.add(acc);
		}
		return result;
	}

	/**
	 * The ids step must run first, because it replaces the list that the storage-entry step then
	 * trims.
	 */
	public static rx.Observable<AccountsResponse> loadAccounts(List<String> ids, MoneyStorageEntry storageEntry) {
		return BankApi.getAccounts(AccountsResponse.EXPIRE_TIME)
				.map(idsFilterRequest(ids))
				.map(storageEntryFilter(storageEntry));
	}

	private void onAccountsLoaded(AccountsResponse response) {
		// A response that arrives after the dialog is gone is dropped before any view is touched.
		if (!isAdded()) return;
		progressBar.setVisibility(View.GONE);
		showAccounts(response.getAccounts());
	}

	private void onAccountsError(Throwable e) {
		progressBar.setVisibility(View.GONE);
		new ErrorHandler(getActivity()).handleThrowable(e);
	}

	private void onAccountChosen(Account account) {
		// The listener runs before dismiss, so it sees the pick while the dialog is still added.
		if (listener != null) listener.onAccountPicked(account);
		dismiss();
	}

	private void loadLinkedAccounts(List<String> linkedIds) {
		MoneyStorageEntry storageEntry = (MoneyStorageEntry) getArguments().getSerializable("money_storage_entry");
		loadAccounts(linkedIds, storageEntry)
				.subscribe(response -> onAccountsLoaded(response),
						throwable -> onAccountsError(throwable));
	}

	private void showAccounts(List<Account> accounts) {
		if (accounts == null || accounts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else if (accounts.size() == 1) {
			// With a single account the dialog picks it and closes without waiting for a tap.
			onAccountChosen(accounts.get(0));
		} else {
			LinkedAccountsAdapter adapter = new LinkedAccountsAdapter(getActivity(), accounts);
			adapter.setOnAccountSelectedListener(account -> {
				onAccountChosen(account);
			});
			accountsListView.setAdapter(adapter);
		}
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.dialog_linked_accounts, null);
		builder.setView(view);

		Card card = (Card) getArguments().getSerializable("card");
		// With no card argument, the dialog shows the bare layout and no accounts are loaded.
		if (card != null) {
			bindCardHeader(view, card);
			progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
			emptyView = view.findViewById(ViewIds.no_accounts);
			accountsListView = (ListView) view.findViewById(ViewIds.list);

			progressBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			loadLinkedAccounts(card.getLinkedAccounts());
		}
		return builder.create();
	}

	public void setAccountPickListener(AccountPickListener listener) {
		this.listener = listener;
	}
}
