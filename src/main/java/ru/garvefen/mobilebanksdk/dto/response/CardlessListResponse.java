/*
 * Holds a list of CardlessOperation entries; it has no default, so it is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.CardlessOperation;

public class CardlessListResponse extends MainResponse {

    private List<CardlessOperation> operations;

    public List<CardlessOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<CardlessOperation> operations) {
        this.operations = operations;
    }
}
