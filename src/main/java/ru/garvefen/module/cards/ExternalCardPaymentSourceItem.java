/*
 * Payment source for a card the bank does not hold, whose number, expiry date and verification
 * code the user types in. The details view collects the data, saveValues stores it in the values
 * map, and the summary view later shows the stored number and expiry. As there is no card id, the
 * id, currency, parameter and storage methods return null, and consumers must read getValues
 * instead.
 */
package ru.garvefen.module.cards;

import android.content.Context;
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
import ru.garvefen.module.cards.ui.CardDetailsView;
import ru.garvefen.module.cards.ui.CardSummaryView;

public class ExternalCardPaymentSourceItem implements ComplexPaymentSourceItem {
    /**
     * Holds at most three keys, "cardNumber", "expiredDate" and "verificationCode", which
     * saveValues always writes together.
     */
    private Map<String, String> values = new HashMap<>(3);


    @Override
    public SourceType getSourceType() {
        return SourceType.EXTERNAL_CARD;
    }

    @Override
    public PaymentSourceItem getParent() {
        return null;
    }

    @Override
    public String getCurrency() {
        return null;
    }

    @Override
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public View getView(Context context, StorageSelector.Style style) {
        if (style == StorageSelector.Style.COMPLEX) {
            // Reopening the details view refills it from the last saved values, so earlier input
            // can be edited rather than retyped.
            CardDetailsView v = new CardDetailsView(context, this);
            if (values != null) {
                v.setValues(values.get("cardNumber"), values.get("verificationCode"), values.get("expiredDate"));
            }
            return v;
        } else {
            // Before any save, both values passed to the summary are null.
            return new CardSummaryView(context,values.get("cardNumber"),values.get("expiredDate"));
        }
    }

    @Override
    public boolean isValid(View paymentSourceItemView) {
        // A summary view always counts as valid; a details view counts only once all its fields
        // are complete.
        return (paymentSourceItemView instanceof CardDetailsView && ((CardDetailsView) paymentSourceItemView).isComplete())
                || paymentSourceItemView instanceof CardSummaryView;
    }

    @Override
    public void saveValues(View paymentSourceItemView) {
        if (!(paymentSourceItemView instanceof CardDetailsView)) {
            return;
        }
        CardDetailsView cardDetailsView = (CardDetailsView) paymentSourceItemView;
        // The three values are written only together, so a partly filled form never replaces
        // earlier data.
        if (isValid(paymentSourceItemView)) {
            values.put("cardNumber",cardDetailsView.getCardNumber());
            values.put("expiredDate",cardDetailsView.getExpireDate());
            values.put("verificationCode", cardDetailsView.getSecureCode());
        }
    }

    @Override
    public void setOnChangeAction(View paymentSourceItemView, ValueCallback<PaymentSourceItem> onChangeAction) {
        if (paymentSourceItemView instanceof CardDetailsView) {
            ((CardDetailsView) paymentSourceItemView).setOnChangeAction(onChangeAction);
        }
    }

    @Override
    public String getSourceID() {
        return null;
    }

    @Override
    public String toParameterValue() {
        return null;
    }

    @Override
    public StorageEntry toStorageEntry() {
        return null;
    }

    @Override
    public boolean isAllowed(MoneyStorageEntry moneyStorageEntry) {
        // With no real card available, the entry is asked about a blank card that carries only the
        // EXTERNAL category.
        Card card = new Card();
        card.setCategory(Card.CardCategory.EXTERNAL);
        return moneyStorageEntry.isAllowed(card);
    }
}
