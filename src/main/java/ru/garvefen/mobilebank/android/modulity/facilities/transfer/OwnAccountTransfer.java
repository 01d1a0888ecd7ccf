/*
 * Moves money from the user's cards or accounts into an account through
 * TransferOperationCheckActivity. The constructor picks the source and target filters by bank
 * flavor. SGB and KASSA use DebitCardAllAccountEntryFactory and
 * CheckingDepositAccountEntryFactory, and other flavors use CardAccountAllEntryFactory and
 * AllFinanceAccountEntryFactory. Templates match on type "transfer", an account target and flags
 * 1, and every launch sends a fresh request with flags 1. onStart wraps the request in
 * DefaultTransferCheckExecutor. canPay and canConfirm instead hand the bare request to
 * TemplateTransferChecker and TemplateTransferExecutor.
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
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.AllFinanceAccountEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.CheckingDepositAccountEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DebitCardAllAccountEntryFactory;

public class OwnAccountTransfer extends TransferFunction {
    /**
     * Texts and icon for the check screen. The target texts speak of an account, which fits the
     * account-only target filter.
     */
    private OperationParams checkConfig = new OperationParams.Builder()
            .setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_own_account_description)
            .setTitleIcon(R.drawable.transfer_own_account).setTextConfirmationComment(R.string.transfer_confirmation_desc)
            .setMoneySourceTitle(R.string.source_transfer).setMoneySourceDescription(R.string.select_source_for_source)
            .setMoneyTargetTitle(R.string.target_account).setMoneyTargetDescription(R.string.transfer_choice_target)
            .setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed)
            .build();

    private final MoneyStorageEntry targetStorage;
    private final MoneyStorageEntry sourceStorage;

    public OwnAccountTransfer(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_own_account,
                R.string.transfer_own_account_title,
                R.string.transfer_own_account_description
        );

        // Both branches pass Defaults.primary with the card-to-account flag before the
        // account-to-account flag, and build targets with Defaults.secondary. Only the factory
        // classes change between flavors.
        if (BankFlavor.isCurrentIn(BankFlavor.SGB, BankFlavor.KASSA)) {
            sourceStorage = new DebitCardAllAccountEntryFactory(
                    Defaults.primary,
                    functionRecord.getTransferFromCardToAccount(),
                    functionRecord.getTransferFromAccountToAccount()
            ).buildEntry();

            targetStorage = new CheckingDepositAccountEntryFactory(
                    Defaults.secondary
            ).buildEntry();
        } else {
            sourceStorage = new CardAccountAllEntryFactory(
                    Defaults.primary,
                    functionRecord.getTransferFromCardToAccount(),
                    functionRecord.getTransferFromAccountToAccount()
            ).buildEntry();

            targetStorage = new AllFinanceAccountEntryFactory(
                    Defaults.secondary
            ).buildEntry();
        }
    }

    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        // Flags are set to 1, the same value isSupported requires of a template's flags. A
        // template launch therefore sends the value the template was matched on.
        request.setFlags(1);

        return request;
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // For example, type "transfer" with an ACCOUNT target and flags 1 gives true. The same
        // template with flags 0 gives false. With a CARD target it fails here and instead meets
        // OwnCardTransfer's test.
        return "transfer".equals(template.getType()) &&
                template.getTargetType() == SourceType.ACCOUNT &&
                template.getFlags() == 1;
    }

    @Override
    public boolean isRequired() {
        // The transfer is enabled when either the account-to-account flag or the card-to-account
        // flag equals 1. These are the flags fed to the source factory.
        return functionRecord.getTransferFromAccountToAccount() == 1 ||
                functionRecord.getTransferFromCardToAccount() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // isRequired is checked first, so with both flags at 0 an item is refused before the
        // target filter is consulted.
        return isRequired() && targetItem.isAllowed(targetStorage);
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Manual launch with the caller's extras Bundle, no template and
        // DefaultTransferCheckExecutor over a new request.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                additionalData,
                new DefaultTransferCheckExecutor(buildRequest()),
                null,
                checkConfig,
                sourceStorage,
                targetStorage
        );
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // The request goes to TemplateTransferChecker directly, not through the
        // DefaultTransferCheckExecutor wrapper used in onStart, and no extras Bundle is passed.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferChecker(template, buildRequest()),
                template,
                checkConfig,
                sourceStorage,
                targetStorage
        );

        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // As in canPay, the bare request is handed to the executor, this time
        // TemplateTransferExecutor, so the template is run.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferExecutor(template, buildRequest()),
                template,
                checkConfig,
                sourceStorage,
                targetStorage
        );

        return true;
    }
}
