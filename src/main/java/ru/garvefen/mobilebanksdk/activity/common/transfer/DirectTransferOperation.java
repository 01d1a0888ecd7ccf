/*
 * Executes and completes a repayment whose details come only from the check request, and records
 * account usage when the server reports success. executeOperation copies amount, accounts, params,
 * secure params and full name from the check request into a new execute request, adds the transfer
 * reference and confirmation value, and sends it. completeOperation sends the completion request.
 * Both paths track the source and target accounts on success, so usage is recorded whichever of
 * the two steps succeeds.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class DirectTransferOperation implements TransferOperation {

    /**
     * Read by getCardNumber, executeOperation and the success tracking, all of which dereference
     * it without a null check.
     */
    private TransferCheckRequest checkRequest;

    private final String transRef;

    public DirectTransferOperation(String transRef, TransferCheckRequest checkRequest) {
        this.transRef = transRef;
        this.checkRequest = checkRequest;
    }

    @Override
    public String getCardNumber() {
        // Null when there are no secure params or no cardNumber entry; the entry is cast to
        // String.
        return checkRequest.getSecureParams() != null ? (String) checkRequest.getSecureParams().get("cardNumber") : null;
    }

    private void notifyAccountsUsed() {
        AccountUsageTracker.track(checkRequest.getSourceId(), checkRequest.getSourceType());
        AccountUsageTracker.track(checkRequest.getTargetId(), checkRequest.getTargetType());
    }

    private void onOperationCompleted(OperationCompleteResponse response) {
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    private void logTransferExecution(CommonExecuteResponse response) {
        // Records a custom analytics event whose Success attribute is the string true or false,
        // then tracks the accounts only on success.
        Answers.getInstance().logCustom(new CustomEvent("Executed transfer")
                .putCustomAttribute("Success", Boolean.valueOf(response.isSuccess()).toString()));
        if (response.isSuccess()) {
            notifyAccountsUsed();
        }
    }

    @Override
    public Observable<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest) {
        return BankApi.completeRepaymentOperation(completeRequest).doOnNext(this::onOperationCompleted);
    }

    @Override
    public Observable<? extends CommonExecuteResponse> executeOperation(String confirmVal) {
        TransferExecuteRequest data = new TransferExecuteRequest();
        data.setAmountMoney(checkRequest.getAmountMoney());
        data.setSourceId(checkRequest.getSourceId());
        data.setSourceType(checkRequest.getSourceType());
        data.setTargetId(checkRequest.getTargetId());
        data.setTargetType(checkRequest.getTargetType());
        // Params are merged only when the check request has some; otherwise the new request keeps
        // whatever params it was created with.
        if (checkRequest.getParams() != null) {
            if (data.getParams() == null) {
                data.setParams(checkRequest.getParams());
            } else {
                data.getParams().putAll(checkRequest.getParams());
            }
        }
        data.setSecureParams(checkRequest.getSecureParams());
        data.setTransRef(transRef);
        data.setConfirmVal(confirmVal);
        data.setFullName(checkRequest.getFullName());
        return BankApi.executeRepayment(data).doOnNext(this::logTransferExecution);
    }

}
