/*
 * Repays a credit card from the user's cards or accounts through the shared
 * TransferOperationCheckActivity. The constructor fixes two filters: the source filter comes from
 * the function record's repayment flags, and the target filter from the bank flavor. These filters
 * and the screen texts in checkConfig go to every launch. onStart, canPay and canConfirm differ
 * only in what wraps a fresh request from buildRequest: a plain TransferExecutionAdapter, a
 * TemplateTransferChecker, or a TemplateTransferExecutor, the last two also given the template.
 * Templates that fail isSupported make canPay and canConfirm return false without starting
 * anything.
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
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.AllCardsEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;

public class CreditRepaymentTransfer2 extends TransferFunction {
    /**
     * Titles, icon, hints and result messages for the check screen. The target texts speak of a
     * card, which fits the card-only target filter.
     */
    private final OperationParams checkConfig = new OperationParams.Builder()
            .setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_another_card_title)
            .setTitleIcon(R.drawable.transfer_any_card).setTextConfirmationComment(R.string.transfer_confirmation_desc)
            .setMoneySourceTitle(R.string.source_transfer).setMoneySourceDescription(R.string.select_source_for_source)
            .setMoneyTargetTitle(R.string.target_card).setMoneyTargetDescription(R.string.transfer_choice_target)
            .setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed)
            .build();

    private final MoneyStorageEntry targetStorage;
    private final MoneyStorageEntry sourceStorage;

    public CreditRepaymentTransfer2(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_credit_card,
                R.string.transfer_credit_card_title,
                R.string.transfer_credit_card_description
        );

        // The source filter is built from Defaults.primary plus the card-to-card and
        // account-to-card repayment flags, in that order. Swapping the two flag arguments would
        // swap which product kind each flag governs.
        sourceStorage = new CardAccountAllEntryFactory(
                Defaults.primary,
                functionRecord.getCreditRepaymentFromCardToCard(),
                functionRecord.getCreditRepaymentFromAccountToCard()
        ).buildEntry();

        // Outside the GPB flavor, targets are limited to cards of type CREDIT. Under GPB, the
        // target entry comes from AllCardsEntryFactory with Defaults.secondary instead.
        if (BankFlavor.getCurrent() != BankFlavor.GPB) {
            targetStorage = new MoneyStorageEntry.Builder()
                    .withCardTypes(MoneyStorageEntry.CardType.CREDIT)
                    .build();
        } else {
            targetStorage = new AllCardsEntryFactory(Defaults.secondary)
                    .buildEntry();
        }
    }

    /**
     * Returns a new request on every call, with flags set to 1, so separate launches never hold
     * the same request object.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setFlags(1);

        return request;
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // A template matches on the type string "repayment" together with a card target. Calling
        // equals on the constant keeps a null type from throwing.
        return "repayment".equals(template.getType())
                && template.getTargetType() == SourceType.CARD;
    }

    @Override
    public boolean isRequired() {
        // The repayment is enabled when either repayment flag equals 1. The same two flags also
        // shape the source filter.
        return functionRecord.getCreditRepaymentFromAccountToCard() == 1 ||
                functionRecord.getCreditRepaymentFromCardToCard() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Short-circuits on isRequired. For example, with both flags at 0 it returns false without
        // consulting the target filter.
        return isRequired() && targetItem.isAllowed(targetStorage);
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Manual launch. It passes the caller's extras Bundle, a null template and an adapter over
        // a fresh request.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                additionalData,
                new TransferExecutionAdapter(buildRequest()),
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

        // Repeats a saved template. TemplateTransferChecker wraps the template around the adapter,
        // and no extras Bundle is passed.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferChecker(template, new TransferExecutionAdapter(buildRequest())),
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

        // Takes the same arguments as canPay, except that TemplateTransferExecutor takes the
        // checker's place so the template is executed.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferExecutor(template, new TransferExecutionAdapter(buildRequest())),
                template,
                checkConfig,
                sourceStorage,
                targetStorage
        );

        return true;
    }
}
