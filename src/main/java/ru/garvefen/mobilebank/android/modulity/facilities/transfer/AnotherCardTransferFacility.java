/*
 * Offers a card-to-card transfer to an external card. It decides which saved templates it can run,
 * whether the function is enabled, and which of the user's cards may be the source, then opens the
 * card-to-card transfer screen. The constructor builds the screen texts and an all-cards source
 * filter once, and every launch reuses both. onStart opens a blank transfer, canPay opens it with
 * the template under a checker, and canConfirm opens it with the template under an executor. Both
 * template paths return false without opening anything when isSupported rejects the template.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.ToAnotherCardFromCardActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.DefaultTransferCheckExecutor;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferChecker;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.AllCardsEntryFactory;

/**
 * Transfer to another card.
 * Fields: targetType=EXTERNAL_CARD, flags=0
 */
public class AnotherCardTransferFacility extends TransferFunction {
    /**
     * Screen titles, icon and result messages, built once in the constructor and passed unchanged
     * to every launch.
     */
    private final OperationParams details;
    /**
     * Filter matching any of the user's cards; it is used to accept source items and is also
     * handed to the screen.
     */
    private final MoneyStorageEntry source;

    /**
     * title is passed through to the superclass, while the icon, title and description strings are
     * fixed for this transfer kind.
     */
    public AnotherCardTransferFacility(FunctionRecord functionRecord, int title) {
        super(functionRecord, title, R.drawable.transfer_any_card,
              R.string.transfer_another_card_title,
              R.string.transfer_another_card_description);
        details = new OperationParams.Builder()
                .setActivityTitle(R.string.transfer_activity_title)
                .setTitle(R.string.transfer_another_card_title)
                .setTitleIcon(R.drawable.transfer_any_card)
                .setTextConfirmationComment(R.string.transfer_confirmation_desc)
                .setMoneySourceTitle(R.string.source_transfer)
                .setMoneySourceDescription(R.string.select_source_for_source)
                .setSuccessMessage(R.string.transfer_success)
                .setFailureMessage(R.string.transfer_failed).build();
        source = new AllCardsEntryFactory(Defaults.SOURCE).buildEntry();
    }

    @Override
    public boolean isSupported(final TransferTemplate template) {
        // All three conditions must hold, so a "transfer" template aimed at an external card but
        // with flags 1 is rejected; the constant-first equals also gives false, not an exception,
        // when getType returns null.
        return "transfer".equals(template.getType())
                && template.getTargetType() == SourceType.EXTERNAL_CARD
                && template.getFlags() == 0;
    }

    @Override
    public boolean isRequired() {
        // Only the exact value 1 enables the function; 0 or any other value disables it.
        return functionRecord.getTransferFromCardToCard() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Always false, so this transfer is never listed for a target item; only acceptsSource
        // links it to the user's items.
        return false;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // Acceptance also requires isRequired, so with the flag off, no source item is accepted.
        return isRequired() && sourceItem.isAllowed(source);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // There is no template, so null fills its slot, and the executor is built without a
        // prebuilt request, unlike the other transfer kinds here.
        ToAnotherCardFromCardActivity.start(context, additionalData,
                new DefaultTransferCheckExecutor(), null, details, source);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // The check comes before the launch, so a false result means nothing was opened.
        if (!isSupported(template))
            return false;
        ToAnotherCardFromCardActivity.start(context, null,
                new TemplateTransferChecker(template, new DefaultTransferCheckExecutor()),
                template, details, source);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Opens the same screen as canPay, but wraps the template in an executor instead of a
        // checker.
        ToAnotherCardFromCardActivity.start(context, null,
                new TemplateTransferExecutor(template, new DefaultTransferCheckExecutor()),
                template, details, source);
        return true;
    }
}
