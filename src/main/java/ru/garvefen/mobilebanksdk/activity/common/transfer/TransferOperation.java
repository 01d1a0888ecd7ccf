package ru.garvefen.mobilebanksdk.activity.common.transfer;

import reactive.Selection;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

/**
 * Serializable for the same reason as TransferCheckExecutor: every field an operation holds must
 * be serializable.
 */
public interface TransferOperation extends Serializable {

    String getCardNumber();

    /**
     * Account usage is recorded only when the completion response reports success.
     */
    Selection<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest);

    Selection<? extends CommonExecuteResponse> executeOperation(String confirmVal);

}
