/*
 * Host screen for transfers. When financial operations are disabled, onCreate shows the default
 * result and finishes. With neither a "source" nor a "target" extra, it loads transfer and
 * repayment templates: the template fragment is shown when any exist, and the transfers list
 * otherwise. With either extra, it goes straight to the list. loadTemplates creates the progress
 * dialog, shows it on subscribe and dismisses it on both outcomes.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebank.android.fragment.TransfersListFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.templates.TemplateFilters;

public class TransfersActivity extends NavigationDrawerActivity {

    /**
     * Created by loadTemplates, and each call makes a new one. The show and dismiss helpers assume
     * loadTemplates created it first.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        progressDialog.show();
    }

    private void onTemplatesLoaded(final TemplateResponse response) {
        progressDialog.dismiss();
        if (response.isSuccess()) {
            List<OperationTemplate> templates = response.getTemplates();
            // Both null and empty lists fall back to the plain transfers list.
            if (templates == null || templates.size() == 0) {
                showDefaultContent();
            } else {
                replaceFragment(R.id.content, TransferTemplateFragment.newInstanceFor(response));
            }
        } else {
            // A failed response only reports the error and leaves the content container as it was.
            messageHandler.handleErrorResponse(response);
        }
    }

    private void onTemplatesError(final Throwable throwable) {
        progressDialog.dismiss();
        messageHandler.handleThrowable(throwable);
        // After an error the list is still shown, so the screen has content.
        showDefaultContent();
    }

    private void showDefaultContent() {
        // Intent extras are passed on to the list fragment.
        replaceFragment(R.id.content, TransfersListFragment.newInstance(getIntent().getExtras()));
    }

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, TransfersActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public void loadTemplates() {
        // Cancelling the dialog finishes the activity, so backing out of loading leaves the
        // screen.
        progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));
        addSubscription(TemplateFilters.getTransferAndRepaymentTemplates()
                .doOnSubscribe(() -> showProgress())
                .subscribe(
                        response -> onTemplatesLoaded(response),
                        throwable -> onTemplatesError(throwable)
                ));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showDefaultResult(TransfersActivity.this);
            finish();
            return;
        }
        setContentView(R.layout.content_layout);
        // Either extra alone is enough to skip template loading.
        if (getIntent().getSerializableExtra("source") == null
                && getIntent().getSerializableExtra("target") == null) {
            loadTemplates();
        } else {
            showDefaultContent();
        }
    }
}
