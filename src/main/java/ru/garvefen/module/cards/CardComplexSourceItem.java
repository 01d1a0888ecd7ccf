/*
 * Represents a bank card as a payment source that also needs a verification code from the user
 * before it can be used. The selector asks getView for either a code-entry view or a plain card
 * row, wires change callbacks through setOnChangeAction, checks isValid, and then calls
 * saveValues, which copies the code into the map that getValues exposes. Card identity, currency
 * and permission checks are all handed to the wrapped Card.
 */
package ru.garvefen.module.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.StorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.ComplexPaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.cards.di.CardInflater;
import ru.garvefen.module.cards.ui.SecureCodeView;

public class CardComplexSourceItem implements ComplexPaymentSourceItem {

    private final Card card;
    /**
     * Live map returned by getValues; it only ever gains the "verificationCode" key, and a later
     * valid save overwrites the earlier code.
     */
    private Map<String, String> values = new HashMap<>(1);

    public CardComplexSourceItem(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.CARD;
    }

    @Override
    public PaymentSourceItem getParent() {
        // A null parent marks this card as a top-level source rather than a child of another item.
        return null;
    }

    @Override
    public String getCurrency() {
        return card.getCurrency();
    }

    @Override
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public View getView(Context context, StorageSelector.Style style) {
        // The COMPLEX style gets an editable code field; any other style gets the read-only card
        // row with its active marker hidden.
        if (style == StorageSelector.Style.COMPLEX) {
            return new SecureCodeView(context, this);
        } else {
            View v = LayoutInflater.from(context).inflate(Layouts.paymentSourceItem, null);
            return new CardInflater(context).setIsActiveVisibility(false).inflate(card, v);
        }
    }

    @Override
    public boolean isValid(View paymentSourceItemView) {
        // A plain card row can never pass, so while a non-COMPLEX view is shown this item is never
        // valid.
        return paymentSourceItemView instanceof SecureCodeView
                && ((SecureCodeView) paymentSourceItemView).isCodeComplete();
    }

    @Override
    public void saveValues(View paymentSourceItemView) {
        if (!(paymentSourceItemView instanceof SecureCodeView)) {
            return;
        }
        SecureCodeView secureCodeView = (SecureCodeView) paymentSourceItemView;
        // An incomplete code leaves any previously saved code in place instead of clearing it.
        if (isValid(paymentSourceItemView)) {
            values.put("verificationCode", secureCodeView.getSecureCode());
        }
    }

    @Override
    public void setOnChangeAction(View paymentSourceItemView, ValueCallback<PaymentSourceItem> onChangeAction) {
        if (paymentSourceItemView instanceof SecureCodeView) {
            ((SecureCodeView) paymentSourceItemView).setOnChangeAction(onChangeAction);
        }
    }

    @Override
    public String getSourceID() {
        return card.getId();
    }

    @Override
    public String toParameterValue() {
        // For a card id of "42" this yields "card:42".
        return String.format("card:%s", getSourceID());
    }

    @Override
    public StorageEntry toStorageEntry() {
        // Only the card id is stored; the second slot is null because no account is involved.
        return new StorageEntry(getSourceID(), null);
    }

    @Override
    public boolean isAllowed(MoneyStorageEntry moneyStorageEntry) {
        return moneyStorageEntry.isAllowed(card);
    }
}
