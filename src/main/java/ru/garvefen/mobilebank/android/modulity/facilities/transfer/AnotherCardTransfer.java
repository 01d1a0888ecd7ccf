/*
 * Offers a transfer to a card outside the bank by opening TransferAnotherCardActivity with screen
 * settings and a source filter built once in the constructor. The filter comes from the
 * card-to-card and account-to-card flags, and isRequired reads the same two flags. onStart opens a
 * transfer with no template. canPay and canConfirm open it only for a matching template and report
 * whether they did.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherCardActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;

public class AnotherCardTransfer extends TransferFunction {

    private final OperationParams screenConfig;

    private final MoneyStorageEntry moneyStorage;

    public AnotherCardTransfer(FunctionRecord functionRecord, int groupTitleId) {
        super(functionRecord, groupTitleId, R.drawable.transfer_any_card, R.string.transfer_another_card_title, R.string.transfer_another_card_description);
        screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_another_card_description)
                .setTitleIcon(R.drawable.transfer_any_card).setTextConfirmationComment(R.string.transfer_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                .setMoneySourceDescription(R.string.select_source_for_source).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
        // The card-to-card flag is passed first, then the account-to-card flag.
        moneyStorage = new CardAccountAllEntryFactory(Defaults.PRIMARY, functionRecord.getTransferFromCardToCard(), functionRecord.getTransferFromAccountToCard()).buildEntry();
    }

    private TransferExecuteRequest createRequest() {
        // Always a plain request with no subtype, new on every call.
        return new TransferExecuteRequest();
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // Unlike AnotherAccountTransfer, the subtype is not tested. Example: type "transfer", an
        // external card target and flags 0 match, while any nonzero flags value is rejected.
        return "transfer".equals(template.getType()) && template.getTargetType() == SourceType.EXTERNAL_CARD && template.getFlags() == 0;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Returns false for every target item.
        return false;
    }

    @Override
    public boolean isRequired() {
        // True when either flag equals exactly 1.
        return functionRecord.getTransferFromAccountToCard() == 1 || functionRecord.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(moneyStorage);
    }

    @Override
    public void onStart(Context context, Bundle extra) {
        // Passes no template and wraps a new request in a DefaultTransferCheckExecutor.
        TransferAnotherCardActivity.start(context, extra, new DefaultTransferCheckExecutor(createRequest()), null, screenConfig, moneyStorage);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // An unsupported template opens nothing, and false tells the caller it was not handled.
        if (!isSupported(template)) {
            return false;
        } else {
            TransferAnotherCardActivity.start(context, null,
                    new TemplateTransferChecker(template, createRequest()),
                    template, screenConfig, moneyStorage);
            return true;
        }
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        } else {
            // Differs from canPay only in the executor: TemplateTransferExecutor instead of
            // TemplateTransferChecker.
            TransferAnotherCardActivity.start(context, null,
                    new TemplateTransferExecutor(template, createRequest()),
                    template, screenConfig, moneyStorage);
            return true;
        }
    }
}
