/*
 * Reports an OperationStatus after a cancel, alongside MainResponse's result and description.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.model.OperationStatus;

public class CancelOperationResponse extends MainResponse {

    /**
     * Null until set.
     */
    private OperationStatus operationStatus;

    public OperationStatus getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }
}
