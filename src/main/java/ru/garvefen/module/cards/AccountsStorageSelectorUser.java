package ru.garvefen.module.cards;

import androidx.fragment.app.Fragment;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.utils.AccountUtils;
import ru.garvefen.module.cards.fragments.AccountsListFragment;

/**
 * Storage module of the customer's plain accounts: the page StorageSelectorActivity opens for
 * entries that allow accounts (SourceType.ACCOUNT), and the lookup of an account storage (e.g. a
 * template's source) among the active accounts.
 */
@ModuleName(moduleName = "storageSelector_accounts")
public class AccountsStorageSelectorUser implements StorageModule {
    @Override
    public SourceType getSourceType() {
        return SourceType.ACCOUNT;
    }

    @Override
    public int getIconId() {
        return Strings.accounts;
    }

    @Override
    public Observable<PaymentSourceItem> createSelector(MoneyStorage moneyStorage) {
        if (moneyStorage.getType() != getSourceType()) {
            return null;
        }
        // An inactive or missing account makes the result null.
        return BankApi.getAccounts(AccountsResponse.EXPIRE_TIME)
                .map(response -> AccountUtils.findAccountById(moneyStorage.getId(), response.getAccounts()))
                .map(account -> account != null && account.getActive() == Account.ActiveFlag.YES ?
                        new AccountPaymentSourceItem(account) : null);
    }

    @Override
    public Fragment createEntryFragment(MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed, StorageSelector.Style style) {
        return AccountsListFragment.newSelectInstance(moneyStorageEntry, isNotActiveAllowed);
    }
}
