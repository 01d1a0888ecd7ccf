/*
 * Base for transfer screens that take the paying account from a MoneySourceView. Subclasses supply
 * the storage entry. onCreate finds the view, attaches it and picks what it shows first. The three
 * source getters read from the view and return null until onCreate has found it.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.os.Bundle;

import java.io.Serializable;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.input.PaymentSourceCurrencyListener;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public abstract class TransferBasicMsvActivity extends TransferCommonActivity {

    protected MoneySourceView moneySource;

    /**
     * Storage entry given to the view's requester in onCreate; it decides which sources the view
     * offers.
     */
    protected abstract MoneyStorageEntry getMoneyStorageEntry();

    @Override
    protected Serializable getSource() {
        return moneySource != null ? moneySource.getSource() : null;
    }

    @Override
    protected String getSourceId() {
        return moneySource != null ? moneySource.getSource().getSourceID() : null;
    }

    @Override
    protected SourceType getSourceType() {
        return moneySource != null ? moneySource.getSource().getSourceType() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moneySource = (MoneySourceView) findViewById(R.id.money_source);
        moneySource.attachRequester(this, getMoneyStorageEntry());
        // Keeps the parent's amount currency and its view in step with the currency of the chosen
        // source.
        moneySource.addListener(new PaymentSourceCurrencyListener(moneySource, amountCurrency, amountCurrencyView));

        // First source comes from three places, in order. A template with a non-empty source id
        // wins and returns early. Otherwise the "source" intent extra is used. If that is absent,
        // the application's default money storage is used.
        if (template != null && StringUtils.isNotEmpty(template.getSourceId())) {
            MoneyStorage src = new MoneyStorage(template.getSourceId(), template.getSourceType());
            moneySource.setStorage(src);
            return;
        }
        PaymentSourceItem sourceItem = (PaymentSourceItem) getIntent().getSerializableExtra("source");
        if (sourceItem != null) {
            moneySource.setSource(sourceItem);
        } else {
            moneySource.setStorage(BaseBankApplication.getMoneyStorage());
        }
    }
}
