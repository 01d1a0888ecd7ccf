/*
 * Input screen for an operation check, run in two requests. onContinue builds the check request
 * and asks the executor for confirmation strategies. These are matched against the available
 * modules: no match sends the check without a strategy, one match uses that module's type, and
 * several matches open a choice dialog. A successful check opens OperationExecuteActivity, and a
 * failed one shows the result screen. The loading state is switched on before each request and off
 * again on every outcome.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dialog2.ConfirmTypesDialog;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;

abstract public class OperationCheckActivity extends ParametersInputOperationActivity {
    /**
     * Read from the "execution_adapter" extra in onCreate; startOperationCheck is what puts it
     * there.
     */
    private TransferCheckExecutor executionAdapter;
    /**
     * Built in onContinue and reused by confirmCheck and onCheckSucceeded, so those run only after
     * onContinue.
     */
    private TransferCheckRequest checkRequest;
    private String confirmationTag = "select_confirmation";
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ErrorHandler messageHandler2;

    private void handleConfirmationStrategies(GetConfirmationStrategiesResponse confirmationStrategiesResponse) {
        setContinueLoading(false);
        if (confirmationStrategiesResponse.isSuccess()) {
            showConfirmationChoice(confirmationStrategiesResponse.confirmationStrategies);
        } else {
            messageHandler2.handleErrorResponse(confirmationStrategiesResponse);
        }
    }

    private void handleCheckError(Throwable throwable) {
        setContinueLoading(false);
        messageHandler2.handleThrowable(throwable);
    }

    /**
     * The dialog receives all returned strategies, not just the matched modules; for example, one
     * matching module skips the dialog and uses its type directly.
     */
    private void showConfirmationChoice(List<ConfirmRequest.ConfirmationStrategy> strategies) {
        List<OperationConfirmation> modules =
                ModuleLookup.findModulesByTypes(strategies);
        if (modules.isEmpty()) {
            confirmCheck(null);
        } else if (modules.size() == 1) {
            confirmCheck(modules.get(0).getType());
        } else {
            ConfirmTypesDialog dialog = ConfirmTypesDialog.newInstance(strategies);
            dialog.setListener(this::confirmCheck);
            dialog.show(getSupportFragmentManager(), confirmationTag);
        }
    }

    /**
     * Only fills the intent extras and leaves starting the activity to the caller. The executor is
     * read back with getSerializableExtra, so it travels serialized.
     */
    public static void startOperationCheck(Intent activityIntent, TransferCheckExecutor executionAdapter, OperationTemplate operation, OperationParams operationParams) {
        activityIntent.putExtra("execution_adapter", executionAdapter);
        ParametersInputOperationActivity.fillIntentExtras(activityIntent, operation, operationParams);
    }

    private void confirmCheck(ConfirmRequest.ConfirmationStrategy strategy) {
        setContinueLoading(true);
        // The strategy may be null when no module matched.
        checkRequest.setConfirmationStrategy(strategy);
        subscriptions.add(executionAdapter.checkTransfer(checkRequest)
                .subscribe(this::handleCheckResponse, this::handleCheckFailure));
    }

    private void handleCheckResponse(CommonCheckResponse checkResponse) {
        setContinueLoading(false);

        if (checkResponse.isSuccess()) {
            onCheckSucceeded(checkResponse);
        } else {
            final String title = getTitle().toString();
            String message = null;
            // Result 124 gets a specific message; every other failure passes a null message to the
            // result screen.
            if (checkResponse.getResult() == 124) {
                message = getString(StringIds.errorResult124);
            }
            messageHandler2.showResultScreen(checkResponse, title, message);
        }
    }

    private void handleCheckFailure(Throwable throwable) {
        setContinueLoading(false);
        messageHandler2.handleThrowable(throwable);
    }

    /**
     * Protected so subclasses can replace what follows a successful check; the operation combines
     * the response's transRef with the stored request.
     */
    protected void onCheckSucceeded(CommonCheckResponse checkResponse) {
        OperationExecuteActivity.start(this, checkResponse, buildOutputsData(checkResponse),
                executionAdapter.createOperation(checkResponse.getTransRef(), checkRequest), operationParams);
    }

    @Override
    protected void onContinue() {
        setContinueLoading(true);
        checkRequest = buildTransferRequest();
        subscriptions.add(executionAdapter.getConfirmationStrategies(checkRequest)
                .subscribe(this::handleConfirmationStrategies, this::handleCheckError));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHandler2 = new ErrorHandler(this);
        executionAdapter = (TransferCheckExecutor) getIntent().
                getSerializableExtra("execution_adapter");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only this class's own subscriptions; the ones added through addSubscription are
        // held separately.
        subscriptions.unsubscribe();
    }
}
