/*
 * Has public fields for a confirmation request, operation details and an operation id, all null
 * until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;

public class OperationConfirmResponse extends MainResponse {

    public ConfirmRequest confirmReq;
    public List<OperationDetail> details;
    public String operationId;
}
