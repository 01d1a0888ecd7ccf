/*
 * Executes and completes a transfer repeated from a recent-operation entry, identified to the
 * server by the template's uid rather than by account details. executeOperation sends only the
 * uid, transfer reference, amount, confirmation value and secure params, taking amount and secure
 * params from the check request. Completion goes through the recent-operation endpoint. On success
 * of either step, the template's source and target accounts are recorded as used.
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

public class RecentTransferOperation implements TransferOperation {

    /**
     * Supplies the uid sent on execution and the account ids tracked on success; it is
     * dereferenced without a null check.
     */
    private TransferTemplate template;
    private String transRef;
    private OperationCheckRequest checkRequest;

    public RecentTransferOperation(TransferTemplate template, String transRef, OperationCheckRequest checkRequest) {
        this.template = template;
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public String getCardNumber() {
        // Always null: nothing in this operation carries a card number.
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

    private void logRecentExecution(CommonExecuteResponse response) {
        // Logged under its own event name, so executions from recent entries are counted apart
        // from other transfers; Success is true or false.
        Answers.getInstance().logCustom(new CustomEvent("Open transfer from recent").putCustomAttribute("Success", Boolean.valueOf(response.isSuccess()).toString()));
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    @Override
    public Observable<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest) {
        return BankApi.completeRecentOperation(completeRequest).doOnNext(this::onOperationCompleted);
    }

    @Override
    public Observable<? extends CommonExecuteResponse> executeOperation(String confirmVal) {
        RecentExecuteRequest data = new RecentExecuteRequest();
        data.setUid(template.getUid());
        data.setTransRef(transRef);
        data.setAmountMoney(checkRequest.getAmountMoney());
        data.setConfirmVal(confirmVal);
        data.setSecureParams(checkRequest.getSecureParams());
        return BankApi.executeRecent(data).doOnNext(this::logRecentExecution);
    }

}
