/*
 * Moves money from the user's cards or accounts onto one of the user's cards through
 * TransferOperationCheckActivity. The source filter depends on the flavor: SGB uses
 * DebitCardAllAccountEntryFactory and others use CardAccountAllEntryFactory, both given the
 * card-to-card and account-to-card flags. Targets come from AllCardsEntryFactory on every flavor.
 * Templates qualify on type "transfer", a card target and flags 1, the value buildRequest sets.
 * Each launch wraps a new request in DefaultTransferCheckExecutor, and canPay and canConfirm wrap
 * that again in a template checker or executor.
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
import ru.garvefen.mobilebanksdk.support.filter.AllCardsEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.DebitCardAllAccountEntryFactory;

public class OwnCardTransfer extends TransferFunction {
    /**
     * Texts and icon for the check screen. The target texts speak of a card, which fits the card
     * target filter.
     */
    private OperationParams checkConfig = new OperationParams.Builder()
            .setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_own_card_description)
            .setTitleIcon(R.drawable.transfer_own_card).setTextConfirmationComment(R.string.transfer_confirmation_desc)
            .setMoneySourceTitle(R.string.source_transfer).setMoneySourceDescription(R.string.select_source_for_source)
            .setMoneyTargetTitle(R.string.target_card).setMoneyTargetDescription(R.string.transfer_choice_target)
            .setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed)
            .build();

    private final MoneyStorageEntry targetStorage;
    private final MoneyStorageEntry sourceStorage;

    public OwnCardTransfer(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_own_card,
                R.string.transfer_own_card_title,
                R.string.transfer_own_card_description
        );

        // Only SGB takes the first branch. KASSA, which shares a branch with SGB in
        // OwnAccountTransfer, uses CardAccountAllEntryFactory here.
        if (BankFlavor.getCurrent() == BankFlavor.SGB) {
            sourceStorage = new DebitCardAllAccountEntryFactory(
                    Defaults.primary,
                    functionRecord.getTransferFromCardToCard(),
                    functionRecord.getTransferFromAccountToCard()
            ).buildEntry();
        } else {
            // Takes the same arguments as the SGB branch; only the factory differs.
            sourceStorage = new CardAccountAllEntryFactory(
                    Defaults.primary,
                    functionRecord.getTransferFromCardToCard(),
                    functionRecord.getTransferFromAccountToCard()
            ).buildEntry();
        }

        // The target filter is the same on every flavor and uses Defaults.secondary, while sources
        // use Defaults.primary.
        targetStorage = new AllCardsEntryFactory(
                Defaults.secondary
        ).buildEntry();
    }

    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        // Each call returns a new request with flags set to 1, matching the flags value
        // isSupported demands of a template.
        request.setFlags(1);

        return request;
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // For example, type "transfer", a CARD target and flags 1 give true. A null type gives
        // false without throwing, because equals is called on the constant. An ACCOUNT target
        // falls to OwnAccountTransfer's test instead.
        return "transfer".equals(template.getType()) &&
                template.getTargetType() == SourceType.CARD &&
                template.getFlags() == 1;
    }

    @Override
    public boolean isRequired() {
        // The transfer is on when either flag equals 1. These are the same flags given to the
        // source factory.
        return functionRecord.getTransferFromAccountToCard() == 1 ||
                functionRecord.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Items are refused without consulting the target filter while both flags are off.
        return isRequired() && targetItem.isAllowed(targetStorage);
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Manual launch. It passes the caller's extras, a null template and an executor over a
        // fresh request.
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

        // Repeats the template. TemplateTransferChecker wraps the executor, and no extras Bundle
        // is passed.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferChecker(template, new DefaultTransferCheckExecutor(buildRequest())),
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

        // Runs the template using the same arguments as canPay, except that
        // TemplateTransferExecutor takes the checker's place.
        TransferOperationCheckActivity.startTransferCheck(
                context,
                null,
                new TemplateTransferExecutor(template, new DefaultTransferCheckExecutor(buildRequest())),
                template,
                checkConfig,
                sourceStorage,
                targetStorage
        );

        return true;
    }
}
