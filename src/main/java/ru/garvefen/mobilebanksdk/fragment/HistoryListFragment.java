/*
 * Abstract fragment that shows a paged list of operation records for one account and period;
 * subclasses supply the request Observable and the record source. Setup runs in this order:
 * onAttach creates the error handler and takes the refresh listener from the activity,
 * onCreateView binds the views, onViewCreated wires the list, scroll paging and period filter from
 * intent extras, and onActivityCreated triggers the first load through setPeriod. loadNextPage is
 * guarded by an AtomicBoolean and by the last request, and it subscribes to createHistoryCall.
 * onHistoryLoaded appends records and moves to the next page until an empty page marks the end,
 * and tapping a record opens a details dialog chosen by bank flavor.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rx.Subscription;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.ItemIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dialog2.BasePresenterFragment;
import ru.garvefen.mobilebanksdk.dialog2.OperationDetailsDialog;
import ru.garvefen.mobilebanksdk.dialog2.OperationStatusFragment;
import ru.garvefen.mobilebanksdk.dialog.presenter.CancelOperationPresenter;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.PeriodFilterView;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationRecordAdapter;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public abstract class HistoryListFragment extends Fragment {

    /**
     * Paging starts while scrolling down once layoutManager.findLastVisibleItemPosition() reaches layoutManager.getItemCount() minus
     * 4; with getItemCount() at 20 that happens from 16.
     */
    private static final int LOAD_OFFSET = 4;
    // adapter
    private OperationRecordAdapter adapter;

    // injected
    private ErrorHandler errorHandler;
    /**
     * Created in onViewCreated and read by the scroll listener to decide when to fetch the next
     * page.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Taken from the host activity in onAttach. Pull-to-refresh therefore goes to the activity,
     * not to reload here.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    // view
    private PeriodFilterView periodFilter;
    private RecyclerView recyclerView;
    private CustomTextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout progressContainer;

    /**
     * 1, 2 or 3 from the "period" extra (default 1), matching the three period buttons;
     * onPeriodChanged passes 0 for any other button.
     */
    private int period;
    /**
     * 1-based page sent with the next request; it advances only after a successful page that is
     * not empty.
     */
    private int page = 1;
    private String accountId;
    // data
    private HistoryRequest lastRequest;
    /**
     * Starts as true, so no page loads until reload clears it. onHistoryError leaves it set, so
     * after a failed call only reload can start another load.
     */
    private AtomicBoolean loading = new AtomicBoolean(true);
    /**
     * Set by an empty page or an unsuccessful response, and it stops scroll paging until reload.
     */
    private boolean reachedEnd = false;
    /**
     * The call in flight. It is replaced for each request and cancelled in onDestroyView.
     */
    private Subscription subscription;

    /**
     * getOperationType is called here during construction, before any subclass constructor body
     * has run.
     */
    public HistoryListFragment() {
        adapter = new OperationRecordAdapter(getOperationType());
    }

    /**
     * Called once per page request; the returned Observable's callbacks lead to onHistoryLoaded or
     * onHistoryError.
     */
    public abstract rx.Observable<HistoryResponse> createHistoryCall(HistoryRequest request);

    protected abstract OperationRecordAdapter.RecordSource getOperationType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.historyFragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from touching views that no longer exist.
        if (subscription != null) subscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ItemIds.itemMain, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.actionFilter) {
            periodFilter.toggleVisibility();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The filter menu shows for every flavor except GPB, and the "forceOptionsMenu" extra
        // turns it on even for GPB.
        boolean hasOptionsMenu = getActivity().getIntent().getBooleanExtra("forceOptionsMenu", false) || BankFlavor.getCurrent() != BankFlavor.GPB;

        setHasOptionsMenu(hasOptionsMenu);

        setupRefresh();

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener((v, record) -> onItemClick(v, record));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (reachedEnd) return;
                // Only downward scrolls trigger paging; repeated triggers during a load are
                // filtered out by loading inside loadNextPage.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - LOAD_OFFSET) {
                    loadNextPage();
                }
            }
        });
        // Used in every request; when the extra is absent, the value is null.
        accountId = getActivity().getIntent().getStringExtra("accountId");
        period = getActivity().getIntent().getIntExtra("period", 1);


        periodFilter = (PeriodFilterView) view.findViewById(ViewIds.periodFilter);
        periodFilter.setActivityRef(getActivity());
        periodFilter.setOnCheckedChangeListener((group, checkedId) -> onPeriodChanged(group, checkedId));
        periodFilter.setRefreshCallback(this::reload);
        // The stored period checks the matching radio button; any other value leaves none checked.
        switch (period) {
            case 1:
                periodFilter.check(ViewIds.periodButton1);
                break;
            case 2:
                periodFilter.check(ViewIds.periodButton2);
                break;
            case 3:
                periodFilter.check(ViewIds.periodButton3);
                break;
        }
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(ViewIds.historyRecyclerView);
        emptyView = (CustomTextView) view.findViewById(ViewIds.historyEmptyView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.historySwipeRefresh);
        progressContainer = (FrameLayout) view.findViewById(ViewIds.historyProgressContainer);
    }

    /**
     * Resets paging to page 1 and clears lastRequest and loading, so neither guard in loadNextPage
     * can skip the fresh load; the old call is cancelled there.
     */
    public void reload() {
        page = 1;
        reachedEnd = false;
        lastRequest = null;
        loading.set(false);
        loadNextPage();
    }

    /**
     * periodFilter must already exist, so this works only after onViewCreated.
     */
    public void setPeriod(int period) {
        periodFilter.setDateFilter(period);
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load; it runs after onViewCreated, so the views and intent values are
        // already in place.
        setPeriod(period);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        errorHandler = new ErrorHandler(getContext());

        // A host activity that does not implement OnRefreshListener fails right away at attach.
        if (context instanceof SwipeRefreshLayout.OnRefreshListener) {
            refreshListener = (SwipeRefreshLayout.OnRefreshListener) context;
        } else {
            throw new IllegalStateException("Parent Activity must implement " + SwipeRefreshLayout.OnRefreshListener.class.getSimpleName() + " interface");
        }
    }

    // if not currently loading - fetch next page
    private void loadNextPage() {
        // compareAndSet lets one caller through until loading is reset.
        if (!loading.compareAndSet(false, true)) return;
        // Returning here or at the duplicate-request check leaves loading set to true, so paging
        // stays blocked until reload.
        if (getActivity() == null) return;

        String startDate = periodFilter.getStartDate();
        String endDate = periodFilter.getEndDate();

        // A request is identified by account, page and the filter's start and end dates.
        HistoryRequest request = new HistoryRequest(accountId, page, startDate, endDate);
        // An identical request is not sent twice; reload clears lastRequest so the same one can go
        // out again.
        if (request.equals(lastRequest)) return;
        // Page 1 means a fresh list, so old records are cleared before the new call.
        if (page == 1) {
            adapter.clearRecords();
        }

        // Any earlier call is cancelled, so its response cannot append to the list that was just
        // reset.
        if (subscription != null) subscription.unsubscribe();
        lastRequest = request;
        subscription = createHistoryCall(request).subscribe(response -> onHistoryLoaded(response), e -> onHistoryError(e)
        );
        setLoadingState(true);
    }

    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(AppColors.refreshColor1, AppColors.refreshColor2, AppColors.refreshColor3, AppColors.refreshColor4);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void onHistoryLoaded(HistoryResponse response) {
        setLoadingState(false);

        // A success with 20 records moves page from 1 to 2, while a success with an empty list
        // sets reachedEnd and leaves page unchanged.
        if (response.isSuccess()) {
            if (response.getHistory() != null && !response.getHistory().isEmpty()) {
                adapter.addRecords(response.getHistory());
                page++;
            } else {
                reachedEnd = true;
            }
            // The empty view appears only when the adapter holds no items after this response.
            updateEmptyState(adapter.getItemCount() == 0);
        } else {
            // Handle error
            errorHandler.handleErrorResponse(response);
            // An unsuccessful response also stops paging.
            reachedEnd = true;
        }
        refreshLayout.setRefreshing(false);
        loading.set(false);
    }

    private void onHistoryError(Throwable throwable) {
        setLoadingState(false);
        refreshLayout.setRefreshing(false);
        errorHandler.handleThrowable(throwable);
    }

    private void onItemClick(View view, OperationRecord record) {
        showDetails(record);
    }

    private void onPeriodChanged(RadioGroup group, int checkedId) {

        // Maps button ids to 1, 2 or 3 and any other id to 0; setPeriod reloads before the button
        // is checked again.
        setPeriod(checkedId == ViewIds.periodButton1 ?
                1 :
                checkedId == ViewIds.periodButton2 ?
                        2 :
                        checkedId == ViewIds.periodButton3 ?
                                3 :
                                0
        );
        periodFilter.check(checkedId);
    }

    private void onDetailsDismissed(DialogInterface dialog) {
        // Redraws all rows once the details dialog closes; only the SGB dialog gets this listener.
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyState(boolean isEmpty) {
        // Acts only when visibility disagrees with isEmpty. For example, with the list visible and
        // isEmpty true, the list is hidden and the empty view is shown.
        if ((recyclerView.getVisibility() == View.VISIBLE) == isEmpty) {
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    private void showDetails(OperationRecord record) {
        if (record == null) return;
        Activity activity = getActivity();
        if (activity != null) {
            try {
                BasePresenterFragment dialog;
                // SGB gets a status fragment backed by a cancel-operation presenter; other flavors
                // get the details dialog with account, record, source name and the "card" extra.
                if (BankFlavor.getCurrent() == BankFlavor.SGB) {
                    dialog = OperationStatusFragment.newInstance(new CancelOperationPresenter.CancelOperationFactory(record));
                    dialog.setOnDismissListener(this::onDetailsDismissed);
                } else {
                    dialog = OperationDetailsDialog.newInstance(accountId, record, getOperationType().name(),
                            (Card) activity.getIntent().getSerializableExtra("card"));
                }
                // An IllegalStateException from show, such as after state has been saved, is
                // ignored, so the tap simply does nothing.
                dialog.show(getActivity().getSupportFragmentManager(), "details");
            } catch (java.lang.IllegalStateException e) {
            }
        }
    }

    private void setLoadingState(boolean loading) {
        // The loading indicator is shown through the adapter.
        adapter.setLoading(loading);
    }

}
