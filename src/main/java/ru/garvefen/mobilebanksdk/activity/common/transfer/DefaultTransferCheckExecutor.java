/*
 * Runs the check, confirmation-strategy lookup and operation creation for an ordinary transfer,
 * optionally seeded by a prepared execute request. That request's params are merged into each
 * check request before it is sent. The same execute request is handed to the
 * ExecutedTransferOperation that createOperation builds, so it carries over into execution.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public class DefaultTransferCheckExecutor implements TransferCheckExecutor {

    /**
     * May be null when the no-argument constructor is used; checkTransfer and
     * getConfirmationStrategies fall back when it is null, and createOperation passes it on as is.
     */
    private TransferExecuteRequest executeRequest;

    public DefaultTransferCheckExecutor() {
        this(null);
    }

    public DefaultTransferCheckExecutor(TransferExecuteRequest executeRequest) {
        this.executeRequest = executeRequest;
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest data) {
        // Execute params are written into the caller's request in place, and they win on a shared
        // key: data {a=1} plus execute {a=2} is sent as {a=2}.
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (data.getParams() == null) {
                data.setParams(executeRequest.getParams());
            } else {
                data.getParams().putAll(executeRequest.getParams());
            }
        }

        return BankApi.checkTransfer(data);
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest data) {
        GetConfirmationStrategiesRequest request = new GetConfirmationStrategiesRequest(
                GetConfirmationStrategiesRequest.ActionType.TRANSFER,
                data,executeRequest != null ? executeRequest.getOperationSubtype() : null,
                executeRequest != null ? executeRequest.getFlags() : 0);
        return BankApi.getConfirmationStrategies(request);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest data) {
        return new ExecutedTransferOperation(transRef, executeRequest, data);
    }

}
