/*
 * Offers a transfer to the budget: a transfer with no specific target type, told apart by the
 * parameter pair type=ru_budget. The constructor fixes the screen texts and chooses a source
 * filter from the current bank flavor and the function record's two not-specified-target
 * permission values. buildRequest makes a fresh request carrying only that type parameter, and
 * every launch path passes one to its executor or checker. onStart opens an empty transfer. canPay
 * and canConfirm first match the template with isSupported, then open the same budget screen with
 * a checker or an executor.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToBudgetActivity;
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
 * Transfer to the budget.
 * Fields: type=ru_budget (this.transferType)
 */
public class BudgetTransferFacility extends TransferFunction {
    private final OperationParams details;
    /**
     * This value is both what buildRequest sends and what isSupported looks for in a template, so
     * changing it changes both sides.
     */
    private final String transferType = "ru_budget";
    private final MoneyStorageEntry source;

    public BudgetTransferFacility(FunctionRecord functionRecord, int title) {
        // The description argument is -1 here, while the card-to-card and deposit transfers pass a
        // string resource.
        super(functionRecord, title, R.drawable.transfer_government, R.string.transfer_details_other_title, -1);
        details = new OperationParams.Builder()
                .setActivityTitle(R.string.transfer_activity_title)
                .setTitle(R.string.transfer_details_other_title)
                .setTitleIcon(R.drawable.transfer_government)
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
     * Builds a new request and map on each call, so launches never share one params map; the map
     * holds only type -> ru_budget.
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
        // Templates with any other target type are rejected without their params being read.
        if (template.getTargetType() == SourceType.NOT_SPECIFIED) {
            // Returns on the first param whose id is "type" and whose value is "ru_budget". A
            // template with no params, or whose type param holds another value such as ru_legals,
            // falls through to false.
            for (ParamItem param : template.getParams()) {
                if ("type".equals(param.getId()) && transferType.equals(param.getValue()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isRequired() {
        // Enabled when either the account or the card permission equals 1; for example, account 0
        // and card 1 still gives true.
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
        // Unlike the card-to-card and deposit transfers, this does not also check isRequired; the
        // filter alone decides, and it was built from the same two permission values.
        return sourceItem.isAllowed(source);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // There is no template, so null fills its slot; the default executor carries the ru_budget
        // request.
        RusToBudgetActivity.launch(context, additionalData,
                new DefaultTransferCheckExecutor(buildRequest()), null, details, source);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // Returning false before the launch means nothing is opened for other template kinds.
        if (!isSupported(template))
            return false;
        RusToBudgetActivity.launch(context, null,
                new TemplateTransferChecker(template, buildRequest()),
                template, details, source);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Opens the same screen with the same request as canPay, with an executor in place of the
        // checker.
        RusToBudgetActivity.launch(context, null,
                new TemplateTransferExecutor(template, buildRequest()),
                template, details, source);
        return true;
    }
}
