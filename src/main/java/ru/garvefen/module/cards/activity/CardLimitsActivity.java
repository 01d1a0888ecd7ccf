/*
 * Lists the limits of one card and opens the setting screen when the user taps a limit that can be
 * changed. Every resume reloads the list behind a non-cancelable progress dialog, so changes made
 * on the setting screen appear on return. A swipe refresh evicts the cached limits before
 * reloading. Loaded limits go to LimitsAdapter, and a null or empty list replaces the list with
 * the empty view.
 */
package ru.garvefen.module.cards.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.adapters.LimitsAdapter;

public class CardLimitsActivity extends NavigationDrawerActivity {

    private RecyclerView limitsList;
    private TextView emptyView;
    private String cardScid;
    private ProgressDialog progressDialog;
    private LimitsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String cardName;

    private void loadLimits() {
        // Success goes to onLimitsLoaded; errors go to a handler that is given the progress dialog
        // and the refresh layout.
        addSubscription(BankApi.getCardLimits(cardScid).subscribe(
                this::onLimitsLoaded, BankApi.buildErrorHandler(messageHandler, progressDialog, refreshLayout)));
    }

    private void onLimitsLoaded(CardLimitsResponse response) {
        // Fills the list, then closes the progress dialog if one exists and stops the swipe
        // spinner.
        showLimits(response.getLimits());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        refreshLayout.setRefreshing(false);
    }

    private void onLimitClicked(View view, CardLimit limit) {
        // Taps on limits that are not LIMIT_CHANGEABLE are ignored.
        if (limit.getChangeable() != CardLimit.LIMIT_CHANGEABLE) return;
        CardLimitSettingActivity.start(this, cardScid, limit, cardName);
    }

    private void showLimits(List<CardLimit> limits) {
        // A null list counts as empty, and the adapter still receives it as given.
        boolean empty = limits == null || limits.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        limitsList.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setItems(limits);
    }

    private void loadWithProgress() {
        // Dismissing the previous dialog first keeps repeated loads from stacking dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtils.createNonCancelableProgress(this);
        progressDialog.show();

        loadLimits();
    }

    public static void start(Context context, String cardScid, String cardName, boolean shouldClearBackstack) {
        Intent intent = new Intent(context, CardLimitsActivity.class);
        intent.putExtra("scid", cardScid);
        intent.putExtra("card name", cardName);
        if (shouldClearBackstack) {
            // CLEAR_TOP reuses an existing instance in the task and removes the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private void bindViews() {
        limitsList = (RecyclerView) findViewById(ViewIds.LIMITS_LIST);
        emptyView = (TextView) findViewById(ViewIds.EMPTY);
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.REFRESH_LAYOUT);
    }

    public void reloadLimits() {
        BankApi.evictCacheTag(CardLimitsResponse.class, String.format(CardLimitsResponse.CACHE_TAG, cardScid));
        loadWithProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_CARD_LIMITS);
        bindViews();

        // A swipe refresh goes through reloadLimits, which evicts the cache and shows the progress
        // dialog.
        refreshLayout.setOnRefreshListener(this::reloadLimits);

        adapter = new LimitsAdapter();

        adapter.setOnItemClickListener((view, limit) -> CardLimitsActivity.this.onLimitClicked(view, limit));

        limitsList.setAdapter(adapter);
        limitsList.setLayoutManager(new LinearLayoutManager(this));

        cardScid = getIntent().getStringExtra("scid");
        cardName = getIntent().getStringExtra("card name");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWithProgress();
    }
}
