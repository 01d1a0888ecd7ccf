/*
 * Executes and completes a transfer started from a saved template, sending the template's uid in
 * place of account details. executeOperation builds a RecentExecuteRequest from the uid, the
 * transfer reference, the check request's amount and secure params, and the confirmation value,
 * then calls the template execute endpoint. completeOperation calls the template completion
 * endpoint. A successful response from either records the template's source and target accounts as
 * used.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.request.OperationCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;

public class TemplateOperation implements TransferOperation {

    /**
     * Source of the uid and of the tracked account ids; it is read without a null check.
     */
    private TransferTemplate template;
    private String transRef;
    private OperationCheckRequest checkRequest;

    public TemplateOperation(TransferTemplate template, String transRef, OperationCheckRequest checkRequest) {
        this.template = template;
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public String getCardNumber() {
        // No card number is available for template operations, so this is always null.
        return null;
    }

    private void notifyAccountsUsed() {
        AccountUsageTracker.track(template.getSourceId(), template.getSourceType());
        AccountUsageTracker.track(template.getTargetId(), template.getTargetType());
    }

    private void onOperationCompleted(OperationCompleteResponse result) {
        if (result.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    private void logTemplateExecution(CommonExecuteResponse response) {
        // The Success attribute is the string form of isSuccess, true or false; accounts are
        // tracked only after a success.
        Answers.getInstance().logCustom(new CustomEvent("Open transfer from template")
                .putCustomAttribute("Success", Boolean.valueOf(response.isSuccess()).toString()));
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    @Override
    public Observable<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest) {
        return BankApi.completeTemplateOperation(completeRequest).doOnNext(this::onOperationCompleted);
    }

    @Override
    public Observable<? extends CommonExecuteResponse> executeOperation(String confirmVal) {
        // The same request type as the recent flow is used; only the endpoint called below
        // differs.
        RecentExecuteRequest data = new RecentExecuteRequest();
        data.setUid(template.getUid());
        data.setTransRef(transRef);
        data.setAmountMoney(checkRequest.getAmountMoney());
        data.setConfirmVal(confirmVal);
        data.setSecureParams(checkRequest.getSecureParams());
        return BankApi.executeTemplate(data).doOnNext(this::logTemplateExecution);
    }

}
