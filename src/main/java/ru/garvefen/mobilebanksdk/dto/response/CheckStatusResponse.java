/*
 * Status-check reply carrying an OperationStatus; it extends CommonResponse directly, so it has a
 * result code but no description field.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.model.OperationStatus;

public class CheckStatusResponse extends CommonResponse {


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
