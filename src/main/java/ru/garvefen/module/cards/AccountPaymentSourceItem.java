package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.StorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.di.LinkedAccountInflater;

/**
 * A plain account (not reached through a card) as payment source or target. The source id and
 * currency come from the account.
 */
public class AccountPaymentSourceItem extends PaymentSourceItemAbs {

    private Account account;

    public AccountPaymentSourceItem(Account account) {
        super(account.getId(), SourceType.ACCOUNT, account.getCurrency());
        this.account = account;
    }

    @Override
    public View getView(Context context, StorageSelector.Style style) {
        View v = LayoutInflater.from(context).inflate(Layouts.paymentSourceItem, null);
        return new LinkedAccountInflater(context).setIsActiveVisibility(false).inflate(account, v);
    }

    @Override
    public String toParameterValue() {
        // For example, account id "a9" gives "account:a9".
        return String.format("account:%s", getSourceID());
    }

    @Override
    public StorageEntry toStorageEntry() {
        // No card part: the account stands alone.
        return new StorageEntry(null, getSourceID());
    }

    @Override
    public boolean isAllowed(MoneyStorageEntry moneyStorageEntry) {
        return moneyStorageEntry.isAllowed(account);
    }
}
