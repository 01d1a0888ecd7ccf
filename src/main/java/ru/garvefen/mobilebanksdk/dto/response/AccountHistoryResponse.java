/*
 * Carries one page of OperationRecord entries together with that page's number.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.OperationRecord;

public class AccountHistoryResponse extends MainResponse {


    /**
     * Primitive int, so a missing page reads as 0 rather than null.
     */
    private int page;

    /**
     * Null until set; there is no empty-list default here.
     */
    private List<OperationRecord> history;

    public List<OperationRecord> getHistory() {
        return history;
    }

    public int getPage() {
        return page;
    }

    public void setHistory(List<OperationRecord> history) {
        this.history = history;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
