/*
 * Carries one page of OperationRecord entries, plus source-only constants naming the transaction
 * states a history query can ask for.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.OperationRecord;

public class HistoryResponse extends MainResponse {

    /**
     * Primitive int, so it reads 0 when the page is absent.
     */
    private int page;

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

    /**
     * Transactions' state to query in {@link HistoryResponse}
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionState {

        /**
         * Annotation members are implicitly public static final, so these can be used as
         * TransactionState.ALL and so on; with SOURCE retention the annotation is dropped at
         * compile time and enforces nothing at run time.
         */
        String ALL = "all";
        String HOLD = "hold";
        String PROCESSED = "processed";
    }
}
