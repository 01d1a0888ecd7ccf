/*
 * Offers a credit repayment where both the source and the target are chosen on screen, using the
 * shared TransferOperationCheckActivity rather than a dedicated one. The constructor builds three
 * things: screen settings that include target titles, a source filter that depends on the bank
 * flavor, and a credit account target filter. All three are passed on every start. isAvailableFor
 * offers the function for a target only when a repayment flag is on and the target passes the
 * credit account filter. Templates are matched by type and target alone.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferExecutionAdapter;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.CreditAccountEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DebitCardAllAccountEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DebitOtherCheckingEntryFactory;

public class CreditRepaymentTransfer extends TransferFunction {

    private final OperationParams screenConfig;

    private final MoneyStorageEntry sourceStorage;
    private final MoneyStorageEntry targetStorage;

    public CreditRepaymentTransfer(FunctionRecord functionRecord, int groupTitleId) {
        super(functionRecord, groupTitleId, R.drawable.transfer_credit_account, R.string.transfer_credit_account_title, R.string.transfer_credit_account_description);
        // Both branches build the same screen settings. SGB filters sources with
        // DebitOtherCheckingEntryFactory and other flavors with DebitCardAllAccountEntryFactory.
        // Both use Defaults.PRIMARY and pass the card-to-account flag before the
        // account-to-account flag.
        if (BankFlavor.getCurrent() == BankFlavor.SGB) {
            screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_credit_account_title)
                    .setTitleIcon(R.drawable.transfer_credit_account).setTextConfirmationComment(R.string.credit_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                    .setMoneySourceDescription(R.string.select_source_for_source).setMoneyTargetTitle(R.string.target_account).setMoneyTargetDescription(R.string.select_source_for_target)
                    .setMoneyTargetActivityTitle(R.string.target_account).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
            sourceStorage = new DebitOtherCheckingEntryFactory(Defaults.PRIMARY, functionRecord.getCreditRepaymentFromCardToAccount(), functionRecord.getCreditRepaymentFromAccountToAccount()).buildEntry();
        } else {
            screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_credit_account_title)
                    .setTitleIcon(R.drawable.transfer_credit_account).setTextConfirmationComment(R.string.credit_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                    .setMoneySourceDescription(R.string.select_source_for_source).setMoneyTargetTitle(R.string.target_account).setMoneyTargetDescription(R.string.select_source_for_target)
                    .setMoneyTargetActivityTitle(R.string.target_account).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
            sourceStorage = new DebitCardAllAccountEntryFactory(Defaults.PRIMARY, functionRecord.getCreditRepaymentFromCardToAccount(), functionRecord.getCreditRepaymentFromAccountToAccount()).buildEntry();
        }
        // The target filter uses Defaults.SECONDARY and depends on neither the flavor nor the
        // flags.
        targetStorage = new CreditAccountEntryFactory(Defaults.SECONDARY).buildEntry();
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // Same test as ArbitraryCreditAccountTransfer: type "repayment" and an account target,
        // with flags and subtype ignored.
        return "repayment".equals(template.getType()) && template.getTargetType() == SourceType.ACCOUNT;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Both conditions must hold. isRequired is evaluated first, so when both flags are off the
        // item is never checked against the filter.
        return isRequired() && targetItem.isAllowed(targetStorage);
    }

    @Override
    public boolean isRequired() {
        // one of the functions must be set to 1
        return functionRecord.getCreditRepaymentFromAccountToAccount() == 1 ||
                functionRecord.getCreditRepaymentFromCardToAccount() == 1;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // Sources are checked against sourceStorage here, while targets are checked against
        // targetStorage in isAvailableFor.
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle extra) {
        // Passes no template, and the TransferExecutionAdapter is built without a request, unlike
        // the other transfer functions, which pass one they build.
        TransferOperationCheckActivity.startTransferCheck(context, extra, new TransferExecutionAdapter(), null, screenConfig,
                sourceStorage,
                targetStorage);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        if (isSupported(template)) {
            // Wraps a new TransferExecutionAdapter in a TemplateTransferChecker and passes both
            // filters; any other template returns false without opening anything.
            TransferOperationCheckActivity.startTransferCheck(context, null, new TemplateTransferChecker(template, new TransferExecutionAdapter()), template, screenConfig, sourceStorage, targetStorage);
            return true;
        } else
            return false;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (isSupported(template)) {
            // Differs from canPay only by using TemplateTransferExecutor.
            TransferOperationCheckActivity.startTransferCheck(context, null, new TemplateTransferExecutor(template, new TransferExecutionAdapter()), template, screenConfig, sourceStorage, targetStorage);
            return true;
        } else
            return false;
    }
}
