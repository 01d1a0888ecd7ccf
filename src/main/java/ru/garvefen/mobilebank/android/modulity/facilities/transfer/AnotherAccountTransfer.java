/*
 * Offers a transfer to another account, choosing the source filter and the request subtype by the
 * current bank flavor. The constructor builds the screen settings and a source filter once, from
 * the record's card-to-account and account-to-account flags. onStart, canPay and canConfirm all
 * open TransferAnotherAccountActivity with those settings. They differ only in the executor they
 * pass and in whether a template is given. canPay and canConfirm test isSupported first and open
 * nothing when it fails.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherAccountActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DebitCardAllAccountEntryFactory;

public class AnotherAccountTransfer extends TransferFunction {

    private final OperationParams screenConfig;

    private final MoneyStorageEntry moneyStorage;

    public AnotherAccountTransfer(FunctionRecord functionRecord, int groupTitleId) {
        super(functionRecord, groupTitleId, R.drawable.transfer_bank_clients, R.string.transfer_another_account_title, R.string.transfer_another_account_description);
        // Both branches build identical screen settings; only the source filter differs. KASSA
        // uses DebitCardAllAccountEntryFactory with Defaults.SECONDARY, and other flavors use
        // CardAccountAllEntryFactory with Defaults.PRIMARY. In both, the card-to-account flag is
        // passed before the account-to-account flag.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_another_account_description)
                    .setTitleIcon(R.drawable.transfer_bank_clients).setTextConfirmationComment(R.string.transfer_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                    .setMoneySourceDescription(R.string.select_source_for_source).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
            moneyStorage = new DebitCardAllAccountEntryFactory(Defaults.SECONDARY, functionRecord.getTransferFromCardToAccount(), functionRecord.getTransferFromAccountToAccount()).buildEntry();
        } else {
            screenConfig = new OperationParams.Builder().setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_another_account_description)
                    .setTitleIcon(R.drawable.transfer_bank_clients).setTextConfirmationComment(R.string.transfer_confirmation_desc).setMoneySourceTitle(R.string.source_transfer)
                    .setMoneySourceDescription(R.string.select_source_for_source).setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed).build();
            moneyStorage = new CardAccountAllEntryFactory(Defaults.PRIMARY, functionRecord.getTransferFromCardToAccount(), functionRecord.getTransferFromAccountToAccount()).buildEntry();
        }
    }

    private TransferExecuteRequest createRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        // Only the KASSA flavor sets a subtype on the request; other flavors leave it unset here.
        // Each call builds a new request, so no two screens share one.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA)
            request.setOperationSubtype(OperationSubtype.TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK);
        return request;
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // For KASSA only the subtype is tested; the template's type, target and flags are ignored.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA)
            return template.getOperationSubtype() == OperationSubtype.TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK;
        // Other flavors need all four conditions: type exactly "transfer" (a null type fails
        // through equals), an account target, flags equal to 0 and no subtype. Example: a
        // "transfer" template to an account with flags 1 is rejected.
        return "transfer".equals(template.getType()) && template.getTargetType() == SourceType.ACCOUNT && template.getFlags() == 0 && template.getOperationSubtype() == OperationSubtype.NO_SUB_TYPE;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Returns false for every target item.
        return false;
    }

    /**
     * Any flag value other than exactly 1, such as 2, counts as off.
     */
    @Override
    public boolean isRequired() {
        // one of the functions must be set to 1
        return functionRecord.getTransferFromAccountToAccount() == 1 ||
                functionRecord.getTransferFromCardToAccount() == 1;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // Asks the item whether the filter built in the constructor allows it as a source.
        return sourceItem.isAllowed(moneyStorage);
    }

    @Override
    public void onStart(Context context, Bundle extra) {
        // A fresh transfer passes no template and wraps a new request in a
        // DefaultTransferCheckExecutor.
        TransferAnotherAccountActivity.start(context, extra, new DefaultTransferCheckExecutor(createRequest()), null, screenConfig, moneyStorage);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // The activity opens only for a matching template, with a TemplateTransferChecker; the
        // return value tells the caller whether the template was handled.
        boolean supported = isSupported(template);
        if (supported) {
            TransferAnotherAccountActivity.start(context, null,
                    new TemplateTransferChecker(template, createRequest()),
                    template, screenConfig, moneyStorage);
        }
        return supported;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        boolean supported = isSupported(template);
        if (supported) {
            // Differs from canPay only by passing a TemplateTransferExecutor instead of a
            // TemplateTransferChecker.
            TransferAnotherAccountActivity.start(context, null,
                    new TemplateTransferExecutor(template, createRequest()),
                    template, screenConfig, moneyStorage);
        }
        return supported;
    }
}
