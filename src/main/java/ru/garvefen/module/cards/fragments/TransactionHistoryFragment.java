/*
 * A card history list that reuses HistoryListFragment and changes only its request and row type.
 * Each history call passes the transactionState argument along with the base class's request, and
 * the rows are marked as card records.
 */
package ru.garvefen.module.cards.fragments;

import android.os.Bundle;
import android.view.View;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.fragment.HistoryListFragment;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationRecordAdapter;

public class TransactionHistoryFragment extends HistoryListFragment {
    private String transactionState;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the superclass call so the field is already set for anything that call
        // starts; a missing argument leaves it null.
        transactionState = getArguments().getString("transactionState", null);
        super.onViewCreated(view, savedInstanceState);
    }

    public static TransactionHistoryFragment newInstance(String transactionState) {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        args.putString("transactionState", transactionState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public rx.Observable<HistoryResponse> createHistoryCall(HistoryRequest builder) {
        return BankApi.getHistory(builder, transactionState);
    }

    @Override
    protected OperationRecordAdapter.RecordSource getOperationType() {
        return OperationRecordAdapter.RecordSource.CARD;
    }
}
