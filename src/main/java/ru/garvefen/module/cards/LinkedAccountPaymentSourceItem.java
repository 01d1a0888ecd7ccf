/*
 * Payment source for an account linked to a card. The constructor registers the account id, the
 * LINKED_ACCOUNT type and the account currency with PaymentSourceItemAbs, and wraps the card in a
 * CardPaymentSourceItem as the parent. getParent().getSourceID() then yields the card id and
 * getSourceID() the account id.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.StorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.di.CardWithAccountInflater;

public class LinkedAccountPaymentSourceItem extends PaymentSourceItemAbs {

    private Card card;
    private Account account;

    public LinkedAccountPaymentSourceItem(Card card, Account account) {
        super(account.getId(), SourceType.LINKED_ACCOUNT, account.getCurrency(),
                new CardPaymentSourceItem(card));
        this.card = card;
        this.account = account;
    }

    @Override
    public View getView(Context context, StorageSelector.Style style) {
        View v = LayoutInflater.from(context).inflate(Layouts.paymentSourceItemComplex, null);
        // The inflater receives this whole item rather than the card alone.
        return new CardWithAccountInflater(context).setIsActiveVisibility(false).inflate(this, v);
    }

    @Override
    public String toParameterValue() {
        // For card "7" and account "15" this yields "card:7[:15]".
        return String.format("card:%s[:%s]", getParent().getSourceID(), getSourceID());
    }

    @Override
    public StorageEntry toStorageEntry() {
        // The card id goes in the first slot and the account id in the second, matching the order
        // in toParameterValue.
        return new StorageEntry(getParent().getSourceID(), getSourceID());
    }

    @Override
    public boolean isAllowed(MoneyStorageEntry moneyStorageEntry) {
        // Both the account and its card must pass the entry's check.
        return moneyStorageEntry.isAllowed(account) && moneyStorageEntry.isAllowed(card);
    }
}
