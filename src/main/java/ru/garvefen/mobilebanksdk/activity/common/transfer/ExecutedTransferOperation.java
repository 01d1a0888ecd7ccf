/*
 * Executes and completes an ordinary transfer, reusing a prepared execute request when one was
 * supplied. executeOperation overwrites that request's amount, accounts, secure params, full name,
 * reference and confirmation value from the check request. It merges params into a copy and
 * restores the original params map once the call terminates. Account usage is tracked from the
 * execute request after a successful execute or complete, so it relies on the ids that
 * executeOperation or the supplier put there.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class ExecutedTransferOperation implements TransferOperation {

    private final String transRef;

    /**
     * Nullable at construction; executeOperation creates one on demand and keeps it, so later
     * calls and the tracking reuse the same instance.
     */
    private TransferExecuteRequest executeRequest;
    private TransferCheckRequest checkRequest;

    public ExecutedTransferOperation(String transRef, TransferExecuteRequest executeRequest, TransferCheckRequest data) {
        this.transRef = transRef;
        this.executeRequest = executeRequest;
        this.checkRequest = data;
    }

    @Override
    public String getCardNumber() {
        return checkRequest.getSecureParams() != null ? (String) checkRequest.getSecureParams().get("cardNumber") : null;
    }

    private void notifyAccountsUsed() {
        AccountUsageTracker.track(executeRequest.getSourceId(), executeRequest.getSourceType());
        AccountUsageTracker.track(executeRequest.getTargetId(), executeRequest.getTargetType());
    }

    private void onOperationCompleted(OperationCompleteResponse response) {
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    private void logTransferExecution(CommonExecuteResponse response) {
        Answers.getInstance().logCustom(new CustomEvent("Executed transfer")
                .putCustomAttribute("Success", Boolean.valueOf(response.isSuccess()).toString()));
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    @Override
    public Observable<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest) {
        return BankApi.completeTransferOperation(completeRequest).doOnNext(this::onOperationCompleted);
    }

    @Override
    public Observable<? extends CommonExecuteResponse> executeOperation(String confirmVal) {
        if (executeRequest == null) {
            executeRequest = new TransferExecuteRequest();
        }
        executeRequest.setAmountMoney(checkRequest.getAmountMoney());
        executeRequest.setSourceId(checkRequest.getSourceId());
        executeRequest.setSourceType(checkRequest.getSourceType());
        executeRequest.setTargetId(checkRequest.getTargetId());
        executeRequest.setTargetType(checkRequest.getTargetType());
        // The original params map, kept so that the merge below does not leak into later
        // executions of this same request object.
        final Map<String, String> ownParams = executeRequest.getParams();
        if (checkRequest.getParams() != null) {
            // Check params override the prepared ones on shared keys: own {a=1} and check {a=2,
            // b=3} send {a=2, b=3}. With no check params, the own map is sent unchanged.
            Map<String, String> params = ownParams == null ? new HashMap<>() : new HashMap<>(ownParams);
            params.putAll(checkRequest.getParams());
            executeRequest.setParams(params);
        }
        executeRequest.setSecureParams(checkRequest.getSecureParams());
        executeRequest.setTransRef(transRef);
        executeRequest.setConfirmVal(confirmVal);
        executeRequest.setFullName(checkRequest.getFullName());
        // doOnTerminate runs after completion or error and resets params to the saved map, which
        // may be null; the other overwritten fields keep their new values.
        return BankApi.executeTransfer(executeRequest).doOnNext(this::logTransferExecution)
                .doOnTerminate(() -> executeRequest.setParams(ownParams));
    }

}
