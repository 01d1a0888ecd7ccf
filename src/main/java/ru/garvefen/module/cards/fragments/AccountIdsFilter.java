/*
 * An Rx map step that swaps an accounts response's account list for the accounts whose ids appear
 * in the given list, in that list's order, and returns the same response object.
 */
package ru.garvefen.module.cards.fragments;

import rx.functions.Func1;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;

public final class AccountIdsFilter implements Func1 {
    public final List ids;

    public AccountIdsFilter(List ids) {
        this.ids = ids;
    }

    @Override
    public final Object call(Object obj) {
        AccountsResponse accountsResponse = (AccountsResponse) obj;
        accountsResponse.setAccounts(LinkedAccountsDialogFragment.filterAccountsByIds(accountsResponse.getAccounts(),
                ids));
        return accountsResponse;
    }
}
