/*
 * Keeps an amount field in step with the chosen payment source. The amount view is hidden when
 * there is no source; otherwise it is shown, with its currency set to the source's currency.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.view.View;

import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

public class PaymentSourceCurrencyListener implements MoneySourceView.SourceChangeListener {

    private final AmountCurrencyEditText currencyField;
    private final View currencyView;

    public PaymentSourceCurrencyListener(MoneySourceView sourceView, AmountCurrencyEditText amountField, View amountFieldView) {
        currencyField = amountField;
        currencyView = amountFieldView;
        // Applied once at construction so the view matches the source already selected before any
        // change event arrives.
        onSourceChanged(sourceView.getSource());
    }

    @Override
    public void onSourceChanged(PaymentSourceItem source) {
        if (source == null) {
            currencyView.setVisibility(View.GONE);
        } else {
            currencyView.setVisibility(View.VISIBLE);
            String sourceCurrency = source.getCurrency();
            currencyField.setSelectedCurrency(sourceCurrency);
        }
    }
}
