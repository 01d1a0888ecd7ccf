/*
 * Contract for a checked transfer that is ready to run: executeOperation sends it with the
 * confirmation value, completeOperation finishes it, and getCardNumber may return null when no
 * card number is known.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public interface TransferOperation extends Serializable {

    String getCardNumber();

    Observable<OperationCompleteResponse> completeOperation(OperationCompleteRequest completeRequest);

    Observable<? extends CommonExecuteResponse> executeOperation(String confirmVal);

}
