/*
 * Rebuilds a linked-account payment source from a stored reference whose parent holds the card id
 * and whose own id is the account id. createSelector looks the card and the account up in two
 * separate streams and zips them into a LinkedAccountPaymentSourceItem; createEntryFragment opens
 * the linked-accounts variant of the card list.
 */
package ru.garvefen.module.cards;

import androidx.fragment.app.Fragment;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.utils.AccountUtils;
import ru.garvefen.module.cards.fragments.CardsListFragment;
import ru.garvefen.module.cards.list.CardListLoader;

@ModuleName(moduleName = "storageSelector_linkedAccounts")
public class LinkedAccountsStorageSelectorUser implements StorageModule {
    @Override
    public SourceType getSourceType() {
        return SourceType.LINKED_ACCOUNT;
    }

    @Override
    public int getIconId() {
        return Strings.linkedAccounts;
    }

    @Override
    public Observable<PaymentSourceItem> createSelector(MoneyStorage moneyStorage) {
        // Null, not an empty Observable, is returned for a storage of another type.
        if (moneyStorage.getType() != getSourceType()) {
            return null;
        }
        // zip pairs the card and account emissions in order. The card is found by
        // moneyStorage.getParent().getId(), so the parent must be non-null. Accounts are filtered
        // to active ones before lookup, so an inactive account yields null. The combined result is
        // null unless both lookups succeed.
        return Observable.zip(
                CardListLoader.loadCards(SessionManager.getInstance())
                        .map(cards -> CardListUtils.findCardById(moneyStorage.getParent().getId(), cards)),

                BankApi.getAccounts(AccountsResponse.EXPIRE_TIME)
                        .map(response -> AccountUtils.filterActive(response.getAccounts()))
                        .map(accounts -> AccountUtils.findAccountById(moneyStorage.getId(), accounts)),

                (card, account) -> (card != null && account != null) ?
                        new LinkedAccountPaymentSourceItem(card, account) : null
        );
    }

    @Override
    public Fragment createEntryFragment(MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed, StorageSelector.Style style) {
        return CardsListFragment.newLinkedAccountsInstance(moneyStorageEntry, isNotActiveAllowed);
    }
}
