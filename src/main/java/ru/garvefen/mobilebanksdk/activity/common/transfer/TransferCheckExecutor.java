/*
 * Contract for the phase before a transfer executes: check a request, look up its confirmation
 * strategies, then turn the check's transfer reference into a TransferOperation that executes and
 * completes it.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;

public interface TransferCheckExecutor extends Serializable {

    Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest data);

    Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest data);

    TransferOperation createOperation(String transRef, TransferCheckRequest data);

}
