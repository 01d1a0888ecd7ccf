/*
 * Offers a transfer from one of the user's cards into a deposit account, the only kind in this
 * package that fixes both a source filter and a target filter. Templates are matched by operation
 * subtype alone. The card-to-account permission enables the function and also gates both the
 * source and target checks. buildRequest makes a fresh request with flags 1 and the deposit
 * subtype, and each launch opens the shared transfer check screen with the texts, both filters and
 * a wrapper around that request. onStart starts with no template, while canPay and canConfirm wrap
 * the template in a checker or an executor once isSupported accepts it.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.support.filter.AllCardsEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DepositAccountEntryFactory;

/**
 * Transfer from a card to a deposit account.
 */
public class DepositTransferFacility extends TransferFunction {
    /**
     * Screen texts, including a target title and description that the other transfers here do not
     * set.
     */
    private OperationParams details;
    /**
     * The source matches any card and the target matches deposit accounts; both are built once and
     * passed to every launch.
     */
    private final MoneyStorageEntry source, target;

    public DepositTransferFacility(FunctionRecord functionRecord, int title) {
        super(functionRecord, title, R.drawable.transfer_deposits_refill,
              R.string.transfer_to_deposit,
              R.string.transfer_to_deposit_description);
        details = new OperationParams.Builder()
                .setActivityTitle(R.string.transfer_activity_title)
                .setTitle(R.string.transfer_to_deposit_description)
                .setTitleIcon(R.drawable.transfer_deposits_refill)
                .setTextConfirmationComment(R.string.transfer_confirmation_desc)
                .setMoneySourceTitle(R.string.source_transfer)
                .setMoneySourceDescription(R.string.select_source_for_source)
                .setMoneyTargetTitle(R.string.target_account)
                .setMoneyTargetDescription(R.string.transfer_choice_target)
                .setSuccessMessage(R.string.transfer_success)
                .setFailureMessage(R.string.transfer_failed).build();
        source = new AllCardsEntryFactory(Defaults.SOURCE).buildEntry();
        target = new DepositAccountEntryFactory(Defaults.TARGET).buildEntry();
    }

    /**
     * Fresh request per call, with flags set to 1 and subtype TRANSFER_TO_DEPOSIT, the same
     * subtype isSupported expects on templates.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setFlags(1);
        request.setOperationSubtype(OperationSubtype.TRANSFER_TO_DEPOSIT);
        return request;
    }

    @Override
    public boolean isSupported(final TransferTemplate template) {
        // Only the subtype is compared; the template's target type and params are not looked at.
        return template.getOperationSubtype() == OperationSubtype.TRANSFER_TO_DEPOSIT;
    }

    @Override
    public boolean isRequired() {
        // Only the value 1 enables the function; any other value makes both acceptsSource and
        // isAvailableFor return false.
        return functionRecord.getTransferFromCardToAccount() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // isRequired is evaluated first, so the target filter is not consulted at all while the
        // function is off.
        return isRequired() && targetItem.isAllowed(target);
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // With the flag off, no card is accepted.
        return isRequired() && sourceItem.isAllowed(source);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Unlike the other transfers here, the target filter is passed as an extra final argument
        // to the shared check screen.
        TransferOperationCheckActivity.startTransferCheck(context, additionalData,
                new DefaultTransferCheckExecutor(buildRequest()), null, details, source, target);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // An unsupported template opens nothing and yields false.
        if (!isSupported(template))
            return false;
        TransferOperationCheckActivity.startTransferCheck(context, null,
                new TemplateTransferChecker(template, buildRequest()),
                template, details, source, target);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Opens the same screen and request as canPay, but with an executor wrapping the template.
        TransferOperationCheckActivity.startTransferCheck(context, null,
                new TemplateTransferExecutor(template, buildRequest()),
                template, details, source, target);
        return true;
    }
}
