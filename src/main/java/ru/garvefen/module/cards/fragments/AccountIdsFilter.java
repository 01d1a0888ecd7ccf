package ru.garvefen.module.cards.fragments;

import g.n.e_2;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;

/**
 * Replaces the response's accounts with those whose ids appear in ids, in ids order. It changes
 * the same response object and returns it.
 */
public final class AccountIdsFilter implements e_2 {
    public final List ids;

    public AccountIdsFilter(List list) {
        this.ids = list;
    }

    @Override
    public final Object g(Object obj) {
        List list = this.ids;
        AccountsResponse accountsResponse = (AccountsResponse) obj;
        accountsResponse.setAccounts(LinkedAccountsDialogFragment.filterAccountsByIds(accountsResponse.getAccounts(),
                list));
        return accountsResponse;
    }
}
