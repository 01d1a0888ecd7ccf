/*
 * Wraps a bank card as a simple payment source: the constructor gives its id, the CARD type and
 * its currency to PaymentSourceItemAbs, while the view, request parameter, storage entry and
 * permission check come from the card itself. LinkedAccountPaymentSourceItem also uses it as its
 * parent item.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.StorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItemAbs;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.di.CardInflater;

public class CardPaymentSourceItem extends PaymentSourceItemAbs {

    private Card card;

    public CardPaymentSourceItem(Card card) {
        // The card must be non-null, since its id and currency are read before the field is set.
        super(card.getId(), SourceType.CARD, card.getCurrency());
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public View getView(Context context, StorageSelector.Style style) {
        // The same row is shown whatever the style, with the active marker hidden.
        View v = LayoutInflater.from(context).inflate(Layouts.paymentSourceItem, null);
        return new CardInflater(context).setIsActiveVisibility(false).inflate(card, v);
    }

    @Override
    public String toParameterValue() {
        // A card id of "42" yields "card:42".
        return String.format("card:%s", getSourceID());
    }

    @Override
    public StorageEntry toStorageEntry() {
        return new StorageEntry(getSourceID(), null);
    }

    @Override
    public boolean isAllowed(MoneyStorageEntry moneyStorageEntry) {
        return moneyStorageEntry.isAllowed(card);
    }
}
