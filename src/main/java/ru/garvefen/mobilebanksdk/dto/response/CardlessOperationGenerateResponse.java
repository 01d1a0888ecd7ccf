/*
 * Wraps the single CardlessOperation produced by a generate call.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.model.CardlessOperation;

public class CardlessOperationGenerateResponse extends MainResponse {

    /**
     * Null until set.
     */
    private CardlessOperation operation;

    public CardlessOperation getOperation() {
        return operation;
    }

    public void setOperation(CardlessOperation operation) {
        this.operation = operation;
    }
}
