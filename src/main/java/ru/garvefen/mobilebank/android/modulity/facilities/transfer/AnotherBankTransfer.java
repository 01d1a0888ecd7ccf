/*
 * Runs transfers to an account at another bank. Saved templates are matched by operation subtype,
 * and the transfer is switched on by the function record's flags for transfers to a not-specified
 * target. Every launch goes to KAZTransferAnotherBankActivity. The only state is the KZT
 * checking-account filter built in the constructor. That same filter is passed on manual start, on
 * repeating a template and on executing one, and it also judges which sources are accepted.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.KAZTransferAnotherBankActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.CurrencyCode;

public class AnotherBankTransfer extends TransferFunction {
    private final MoneyStorageEntry sourceStorage;

    public AnotherBankTransfer(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_government,
                R.string.transfer_another_bank_title,
                R.string.transfer_another_bank_description
        );

        // Only checking accounts in KZT can fund this transfer. Every launch receives the same
        // entry, so the picker and acceptsSource() apply one filter.
        sourceStorage = new MoneyStorageEntry.Builder()
                .withAccountTypes(MoneyStorageEntry.AccountType.CHECKING)
                .withCurrencies(CurrencyCode.KZT)
                .build();
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // Templates are recognised only by the subtype TRANSFER_KASSA_ANOTHER_BANK. canPay and
        // canConfirm both depend on this test before they open any screen.
        return template.getOperationSubtype() == OperationSubtype.TRANSFER_KASSA_ANOTHER_BANK;
    }

    @Override
    public boolean isRequired() {
        // The transfer is enabled when either the account flag or the card flag equals 1. Any
        // other value, 0 included, counts as off.
        return functionRecord.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                functionRecord.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Always false, so this transfer is never offered from a chosen target item. It is reached
        // only through onStart or a template.
        return false;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        KAZTransferAnotherBankActivity.startWithData(context, additionalData, sourceStorage);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // Opens the activity prefilled from the template. The true result tells the caller a
        // screen was started, and false means nothing was started.
        KAZTransferAnotherBankActivity.startFromTemplate(context, template, sourceStorage);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // Same guard as canPay, but the activity is opened to execute the template rather than to
        // prefill it.
        KAZTransferAnotherBankActivity.startExecutingTemplate(context, template, sourceStorage);
        return true;
    }
}
