/*
 * Entry screen for payments, filling one fragment container. If the intent carries a
 * PaymentTemplate, it opens that template; otherwise it shows the user's payment templates loaded
 * through TemplateFilters. An empty or failed template load falls back to PaymentListFragment.
 * Sessions with financial operations disabled are sent to the default result screen, and the
 * activity closes.
 */
package ru.garvefen.module.components.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import app.resources.payment.ids.LayoutIds;
import app.resources.payment.ids.ViewIds;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.templates.TemplateFilters;
import ru.garvefen.module.components.payment.checkout.PaymentFragment;
import ru.garvefen.module.components.payment.checkout.PaymentListFragment;
import ru.garvefen.module.components.payment.checkout.TemplateFragment;

public class PaymentsActivity extends NavigationDrawerActivity {

    private void showTemplates(final TemplateResponse result) {
        // A null result shows nothing and leaves the container as it was. A non-empty list opens
        // TemplateFragment, and a null or empty list opens the plain payment list.
        if (result != null) {
            List<OperationTemplate> templates = result.getTemplates();
            if (templates != null && !templates.isEmpty()) {
                replaceFragment(ViewIds.container_for_fragment, TemplateFragment.newInstance(result));
            } else {
                showEmptyState();
            }
        }
    }

    private void showTemplatesError(final Throwable e) {
        // The error is reported, and the user still gets the payment list rather than an empty
        // screen.
        messageHandler.handleThrowable(e);
        showEmptyState();
    }

    private void showEmptyState() {
        replaceFragment(ViewIds.container_for_fragment, new PaymentListFragment());
    }

    public static void start(final Context context) {
        context.startActivity(new Intent(context, PaymentsActivity.class));
    }

    /**
     * The template travels as an intent extra and onCreate reads it back with
     * getSerializableExtra; isRecent picks PaymentFragment.newForRecent over newForTemplate.
     */
    public static void startWithTemplate(final Context context, final PaymentTemplate template, final boolean isRecent) {
        Intent intent = new Intent(context, PaymentsActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("isRecent", isRecent);
        context.startActivity(intent);
    }

    public void loadTemplates() {
        setCancelListener(null);

        // dismissProgress runs whether the template stream completes or fails, and the
        // subscription is registered with the activity through addSubscription.
        addSubscription(
        TemplateFilters
                .getPaymentTemplates()
                .doOnTerminate(this::dismissProgress)
                .subscribe(result -> showTemplates(result), e -> showTemplatesError(e)));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fragment_container);
        // A recreated activity also skips the financial-operations check and the template handling
        // below.
        if (savedInstanceState != null) {
            // fragments will be restored
            return;
        }

        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showDefaultResult(this);
            finish();
            return;
        }

        PaymentTemplate template = (PaymentTemplate) getIntent().getSerializableExtra("template");
        if (template == null) {
            loadTemplates();
        } else if (getIntent().getBooleanExtra("isRecent", false)) {
            replaceFragment(ViewIds.container_for_fragment, PaymentFragment.newForRecent(template));
        } else {
            replaceFragment(ViewIds.container_for_fragment, PaymentFragment.newForTemplate(template));
        }
    }
}
