/*
 * Offers a credit repayment into an account by opening TransferArbitraryCreditAccountActivity with
 * screen settings and a source filter built once from the two credit repayment flags. It matches
 * the same templates as CreditRepaymentTransfer, type "repayment" with an account target. Unlike
 * that class, it has no target filter and no flavor branching. onStart, canPay and canConfirm
 * differ only in the executor and the template they pass.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.TransferArbitraryCreditAccountActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferExecutionAdapter;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;

public class ArbitraryCreditAccountTransfer extends TransferFunction {

    private OperationParams screenConfig;

    private final MoneyStorageEntry moneyStorage;

    public ArbitraryCreditAccountTransfer(FunctionRecord functionRecord, int groupTitleId) {
        super(functionRecord, groupTitleId, R.drawable.transfer_credit_account, R.string.transfer_credit_account_title, R.string.transfer_credit_account_description);
        // Uses the credit confirmation text rather than the transfer text, and the screen title is
        // the description string.
        screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_credit_account_description)
                .setTitleIcon(R.drawable.transfer_credit_account).setTextConfirmationComment(R.string.credit_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                .setMoneySourceDescription(R.string.select_source_for_source).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
        // The card-to-account repayment flag is passed first, then the account-to-account
        // repayment flag.
        moneyStorage = new CardAccountAllEntryFactory(Defaults.PRIMARY, functionRecord.getCreditRepaymentFromCardToAccount(), functionRecord.getCreditRepaymentFromAccountToAccount()).buildEntry();
    }

    private TransferExecuteRequest createRequest() {
        return new TransferExecuteRequest();
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // Flags and subtype are not tested, so any repayment template with an account target
        // matches.
        return "repayment".equals(template.getType()) && template.getTargetType() == SourceType.ACCOUNT;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Returns false for every target item, whereas CreditRepaymentTransfer checks a target
        // filter.
        return false;
    }

    @Override
    public boolean isRequired() {
        // True when either repayment flag equals exactly 1.
        return functionRecord.getCreditRepaymentFromAccountToAccount() == 1 ||
                functionRecord.getCreditRepaymentFromCardToAccount() == 1;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(moneyStorage);
    }

    @Override
    public void onStart(Context context, Bundle extra) {
        // A fresh transfer wraps a new request in a TransferExecutionAdapter, where the other
        // dedicated transfer screens here receive a DefaultTransferCheckExecutor.
        TransferArbitraryCreditAccountActivity.start(context, extra, new TransferExecutionAdapter(createRequest()), null, screenConfig, moneyStorage);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // Returns false and opens nothing for a template that does not match.
        if (!isSupported(template))
            return false;
        TransferArbitraryCreditAccountActivity.start(context, null,
                new TemplateTransferChecker(template, createRequest()),
                template, screenConfig, moneyStorage);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Differs from canPay only by using TemplateTransferExecutor.
        TransferArbitraryCreditAccountActivity.start(context, null,
                new TemplateTransferExecutor(template, createRequest()),
                template, screenConfig, moneyStorage);
        return true;
    }
}
