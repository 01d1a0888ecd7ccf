/*
 * Offers a transfer to an individual: a not-specified-target transfer told apart from the other
 * such kinds by the parameter type=ru_individuals. The constructor chooses the source filter from
 * the bank flavor and from the card and account permission values for not-specified targets. That
 * filter and the screen texts are shared by every launch. buildRequest creates a new request
 * holding just the type parameter. onStart, canPay and canConfirm each pass one into the
 * individual transfer screen, the last two only after isSupported has matched the template.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.RusToIndividualActivity;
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
 * Transfer to an individual.
 * Fields: type=ru_individuals
 */
public class IndividualTransferFacility extends TransferFunction {
    /**
     * Texts and icon for the screen, built once and reused by all three launch methods.
     */
    private final OperationParams details;
    /**
     * Shared key: buildRequest writes it into each request and isSupported looks for it in
     * templates.
     */
    private final String transferType = "ru_individuals";
    /**
     * Filter over the user's items allowed as the money source; the permission values that shape
     * it are read only once, in the constructor.
     */
    private final MoneyStorageEntry source;

    public IndividualTransferFacility(FunctionRecord functionRecord, int title) {
        super(functionRecord, title, R.drawable.transfer_person, R.string.transfer_details_peson_title, -1);
        details = new OperationParams.Builder()
                .setActivityTitle(R.string.transfer_activity_title)
                .setTitle(R.string.transfer_details_peson_title)
                .setTitleIcon(R.drawable.transfer_person)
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
     * The resulting params map is {type=ru_individuals}, and a new map per call keeps launches
     * independent.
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
        // Only not-specified-target templates are considered; any other returns false at once.
        if (template.getTargetType() == SourceType.NOT_SPECIFIED) {
            // The first matching param wins; a template whose type param reads ru_legals or
            // ru_budget is not matched here.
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
        // Either permission at 1 enables the function; both at 0 disable it.
        return functionRecord.getTransferFromAccountToNotSpecifiedTarget() == 1
               || functionRecord.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Always false, so this transfer is never offered from a target item.
        return false;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // Only the source filter decides; isRequired is not checked here.
        return sourceItem.isAllowed(source);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        // Empty start: null for the template and a default executor carrying the ru_individuals
        // request.
        RusToIndividualActivity.start(context, additionalData,
                new DefaultTransferCheckExecutor(buildRequest()), null, details, source);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        // When the template is rejected, nothing is opened and false is returned.
        if (!isSupported(template))
            return false;
        // Unlike onStart, this passes the template and wraps the request in a
        // TemplateTransferChecker.
        RusToIndividualActivity.start(context, null,
                new TemplateTransferChecker(template, buildRequest()),
                template, details, source);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template))
            return false;
        // Same as canPay, but the template goes through the executor variant.
        RusToIndividualActivity.start(context, null,
                new TemplateTransferExecutor(template, buildRequest()),
                template, details, source);
        return true;
    }
}
