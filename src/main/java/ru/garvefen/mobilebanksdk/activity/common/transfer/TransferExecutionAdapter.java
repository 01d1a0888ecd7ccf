/*
 * Runs the check and confirmation-strategy lookup for a repayment and builds a
 * DirectTransferOperation to execute it. The optional execute request contributes params, merged
 * into the check request in place with its values winning on shared keys. It also supplies the
 * operation subtype and flags for the strategy lookup.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public class TransferExecutionAdapter implements TransferCheckExecutor {

    /**
     * Nullable; only checkTransfer and getConfirmationStrategies read it, and createOperation does
     * not pass it on, so the operation works from the check request alone.
     */
    private final TransferExecuteRequest executeRequest;

    public TransferExecutionAdapter() {
        this(null);
    }

    public TransferExecutionAdapter(TransferExecuteRequest executeRequest) {
        this.executeRequest = executeRequest;
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest data) {
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (data.getParams() == null) {
                data.setParams(executeRequest.getParams());
            } else {
                data.getParams().putAll(executeRequest.getParams());
            }
        }
        return BankApi.checkRepayment(data);
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest data) {
        // Without an execute request, the subtype is null and the flags are 0.
        GetConfirmationStrategiesRequest request = new GetConfirmationStrategiesRequest(
                GetConfirmationStrategiesRequest.ActionType.REPAYMENT,
                data,executeRequest != null ? executeRequest.getOperationSubtype() : null,
                executeRequest != null ? executeRequest.getFlags() : 0);
        return BankApi.getConfirmationStrategies(request);
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest data) {
        return new DirectTransferOperation(transRef, data);
    }

}
