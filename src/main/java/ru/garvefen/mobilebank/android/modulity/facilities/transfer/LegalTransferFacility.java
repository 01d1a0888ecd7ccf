/*
 * Offers a transfer to a legal entity, recognised in templates and marked in requests by the
 * parameter type=ru_legals with no specific target type. Apart from that value, the icon and the
 * title string, its logic matches the budget and individual transfers. It has a flavor-dependent
 * source filter built from the two not-specified-target permissions, a fresh one-parameter request
 * per launch, and three entry points into the legal-entity transfer screen. canPay and canConfirm
 * open the screen only after isSupported accepts the template, wrapping it in a checker or an
 * executor.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToLegalActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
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
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.support.filter.DebitOtherCheckingEntryFactory;
import ru.garvefen.mobilebanksdk.support.filter.FullCardAccountEntryFactory;

/**
 * Transfer to a legal entity.
 * Fields: type=ru_legals
 */
public class LegalTransferFacility extends TransferFunction {
    /**
     * Screen texts and icon, set once in the constructor and passed unchanged to every launch.
     */
    private OperationParams details;
    /**
     * Single source for the type value: buildRequest sends it and isSupported compares template
     * params with it.
     */
    private final String transferType = "ru_legals";
    /**
     * Source filter chosen by bank flavor in the constructor and handed both to acceptsSource and
     * to the screen.
     */
    private final MoneyStorageEntry source;

    public LegalTransferFacility(FunctionRecord functionRecord, int title) {
        super(functionRecord, title, R.drawable.transfers_ur, R.string.transfer_details_entity_title, -1);
        details = new OperationParams.Builder()
                .setActivityTitle(R.string.transfer_activity_title)
                .setTitle(R.string.transfer_details_entity_title)
                .setTitleIcon(R.drawable.transfers_ur)
                .setTextConfirmationComment(R.string.transfer_confirmation_desc)
                .setMoneySourceTitle(R.string.source_transfer)
                .setMoneySourceDescription(R.string.select_source_for_source)
                .setSuccessMessage(R.string.transfer_success)
                .setFailureMessage(R.string.transfer_failed).build();

        // the allowed sources depend on the bank flavor
        source = BankFlavor.getCurrent() == BankFlavor.SGB
                ? new DebitOtherCheckingEntryFactory(Defaults.SOURCE,
                    functionRecord.getTransferFromCardToNotSpecifiedTarget(),
                    functionRecord.getTransferFromAccountToNotSpecifiedTarget()).buildEntry()
                : new FullCardAccountEntryFactory(Defaults.SOURCE,
                    functionRecord.getTransferFromCardToNotSpecifiedTarget(),
                    functionRecord.getTransferFromAccountToNotSpecifiedTarget()).buildEntry();
    }

    /**
     * Each call builds its own request and map, holding only type -> ru_legals.
     */
    private TransferExecuteRequest buildRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        Map<String, String> params = new HashMap<>();
        params.put("type", transferType);
        request.setParams(params);
        return request;
    }

    @Override
    public boolean isSupported(final TransferTemplate template) {
        // The target type must be NOT_SPECIFIED; otherwise the method returns false without
        // scanning params.
        if (template.getTargetType() == SourceType.NOT_SPECIFIED) {
            // A match needs a param with id "type" and a value of exactly "ru_legals". equals is
            // case-sensitive, so "RU_LEGALS" fails, and an empty param list gives false.
            for (ParamItem param : template.getParams()) {
                if ("type".equals(param.getId()) && transferType.equals(param.getValue()))
                    return true;
            }
        }

        return false;
    }

    @Override
    public boolean isRequired() {
        // Either the account or the card permission equal to 1 is enough to enable the function.
        return functionRecord.getTransferFromAccountToNotSpecifiedTarget() == 1
               || functionRecord.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Always false, so no target item leads to this transfer.
        return false;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // Only the source filter decides here; isRequired is not consulted.
        return sourceItem.isAllowed(source);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Empty start: null for the template, and a default executor carrying the ru_legals
        // request.
        RusToLegalActivity.start(context, additionalData,
                new DefaultTransferCheckExecutor(buildRequest()), null, details, source);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // False means nothing was opened.
        if (!isSupported(template))
            return false;
        RusToLegalActivity.start(context, null,
                new TemplateTransferChecker(template, buildRequest()),
                template, details, source);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Same screen and request as canPay, but wrapped in an executor rather than a checker.
        RusToLegalActivity.start(context, null,
                new TemplateTransferExecutor(template, buildRequest()),
                template, details, source);
        return true;
    }
}
