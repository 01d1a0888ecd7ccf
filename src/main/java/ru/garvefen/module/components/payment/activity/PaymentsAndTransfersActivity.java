/*
 * Combined payments-and-transfers entry screen. It loads the saved templates whose kinds match the
 * session's access attributes and shows them in TemplatePaymentFragment. It falls back to
 * PaymentSourcesFragment when the list is empty, loading fails, or the intent already supplies a
 * source or target.
 */
package ru.garvefen.module.components.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.resources.payment.ids.LayoutIds;
import app.resources.payment.ids.ViewIds;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.templates.TemplateFilters;
import ru.garvefen.module.components.payment.checkout.PaymentSourcesFragment;
import ru.garvefen.module.components.payment.checkout.TemplatePaymentFragment;

public class PaymentsAndTransfersActivity extends NavigationDrawerActivity {

    private rx.Observable<TemplateResponse> selectTemplatesSource() {
        // The first matching check decides: without the transfers attribute only payment templates
        // load, and without payments the transfer and repayment templates load. Otherwise both
        // kinds load, and a session lacking both attributes gets payment templates.
        if (AccessChecker.lacksAllAttributes("transfers")) {
            return TemplateFilters.getPaymentTemplates();
        }
        if (AccessChecker.lacksAllAttributes("payments")) {
            return TemplateFilters.getTransferAndRepaymentTemplates();
        }
        return TemplateFilters.getPaymentAndTransferTemplates();
    }

    private void showTemplates(final TemplateResponse result) {
        List<OperationTemplate> templates = result.getTemplates();
        // A null or empty list leads to the sources fragment instead of an empty template screen.
        if (templates != null && !templates.isEmpty()) {
            showFragment(TemplatePaymentFragment.newInstance(result));
        } else {
            showEmptyState();
        }
    }

    private void showTemplatesError(final Throwable e) {
        messageHandler.handleThrowable(e);
        showEmptyState();
    }

    private void showFragment(Fragment fragment) {
        replaceFragment(ViewIds.container_for_fragment, fragment);
    }

    private void showEmptyState() {
        // All launch extras are forwarded, so a source or target given to the activity reaches
        // PaymentSourcesFragment.
        showFragment(PaymentSourcesFragment.newInstance(getIntent().getExtras()));
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, PaymentsAndTransfersActivity.class));
    }

    public void loadTemplates() {
        setCancelListener(null);

        // Progress is dismissed when the chosen stream completes or fails.
        addSubscription(
        selectTemplatesSource()
                .doOnTerminate(this::dismissProgress)
                .subscribe(result -> showTemplates(result), e -> showTemplatesError(e)));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fragment_container);
        // A recreated activity returns here, before the access checks and template loading.
        if (savedInstanceState != null) {
            // fragments will be restored
            return;
        }

        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showDefaultResult(this);
            finish();
            return;
        }

        // A preset source or target skips the template list and goes straight to
        // PaymentSourcesFragment with those extras.
        if (getIntent().getSerializableExtra("source") != null ||
                getIntent().getSerializableExtra("target") != null) {
            showEmptyState();
            return;
        }

        loadTemplates();
    }
}
