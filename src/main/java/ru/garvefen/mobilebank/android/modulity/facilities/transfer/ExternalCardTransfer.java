/*
 * Moves money into the user's own cards or accounts from a card whose category is EXTERNAL,
 * through TransferOperationCheckActivity. The source filter admits only that category. The target
 * filter is built from the function record's card-to-account and card-to-card flags. Each launch
 * builds a fresh request tagged TRANSFER_FROM_EXTERNAL_CARD, the same subtype isSupported uses to
 * recognise templates, and passes it through DefaultTransferCheckExecutor. canPay additionally
 * wraps it in a template checker, and canConfirm in a template executor.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.filter.CardAccountAllEntryFactory;

public class ExternalCardTransfer extends TransferFunction {
    /**
     * Texts and icon for the check screen. The screen title reuses the description string also
     * given to the constructor.
     */
    private final OperationParams checkConfig = new OperationParams.Builder()
            .setActivityTitle(R.string.transfer_activity_title).setTitle(R.string.transfer_from_another_card_description)
            .setTitleIcon(R.drawable.transfer_any_card).setTextConfirmationComment(R.string.transfer_confirmation_desc)
            .setMoneySourceTitle(R.string.source_transfer).setMoneySourceDescription(R.string.select_source_for_source)
            .setMoneyTargetTitle(R.string.target_card).setMoneyTargetDescription(R.string.transfer_choice_target)
            .setSuccessMessage(R.string.transfer_success).setFailureMessage(R.string.transfer_failed)
            .build();

    private final MoneyStorageEntry targetStorage;
    /**
     * The only condition is card category EXTERNAL. No flag from the function record narrows the
     * source.
     */
    private final MoneyStorageEntry sourceStorage = new MoneyStorageEntry.Builder()
                        .withCardCategories(Card.CardCategory.EXTERNAL)
                        .build();

    public ExternalCardTransfer(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_any_card,
                R.string.transfer_from_another_card_title,
                R.string.transfer_from_another_card_description
        );

        // The target filter takes Defaults.primary with the card-to-account flag before the
        // card-to-card flag. Here the primary default shapes targets, because the source has its
        // own fixed filter.
        targetStorage = new CardAccountAllEntryFactory(
                Defaults.primary,
                functionRecord.getTransferFromCardToAccount(),
                functionRecord.getTransferFromCardToCard()
        ).buildEntry();
    }

    /**
     * A new request is built for each launch. Its subtype is the one isSupported matches on, so
     * manual and template launches send the same subtype.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setOperationSubtype(OperationSubtype.TRANSFER_FROM_EXTERNAL_CARD);

        return request;
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // Templates are recognised by subtype alone, with no type string or target type test.
        return template.getOperationSubtype() == OperationSubtype.TRANSFER_FROM_EXTERNAL_CARD;
    }

    @Override
    public boolean isRequired() {
        // The transfer is enabled when either flag equals 1. These are the same two flags that
        // build the target filter.
        return functionRecord.getTransferFromCardToAccount() == 1 ||
                functionRecord.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Only the target filter decides here; isRequired is not consulted, unlike the
        // credit-repayment and own-product transfers.
        return targetItem.isAllowed(targetStorage);
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        return sourceItem.isAllowed(sourceStorage);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Manual launch with no template, using DefaultTransferCheckExecutor over a new request.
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

        // Repeats a template. The template checker wraps a fresh executor, and no extras Bundle is
        // passed.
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

        // Executes the template with the same arguments as canPay, except that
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
