/*
 * Drives a dialog for one operation record that offers cancelling it and checking its status.
 * onResume shows the operation with a signed amount, shows the cancel control and hides the action
 * button, and sets cancellability from the first status. cancelOperation and checkStatus each
 * disable a control, make dismissing the dialog close the view, and call BankApi with the
 * operation's tid. Their handlers then show a changed status, hide progress and re-enable the
 * control. The handlers compare each new status with the one the view holds at index 0.
 */
package ru.garvefen.mobilebanksdk.dialog.presenter;

import android.content.DialogInterface;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dialog.view.OperationView;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

public class CancelOperationPresenter extends OperationPresenter<OperationRecord> {

    public CancelOperationPresenter(OperationView view, OperationRecord operation) {
        super(view, operation);
    }

    /**
     * The operation is cancellable only if it has a status and the first one says so; with an
     * empty list this gives false without calling get(0).
     */
    private boolean isCancellable() {
        return !getOperation().getOperationStatuses().isEmpty() &&
                getOperation().getOperationStatuses().get(0).isCancellable();
    }

    private void onDismissed(DialogInterface dialog) {
        getView().close();
    }

    private void handleCancelResponse(boolean isLastOperation, CancelOperationResponse response) {
        if(response != null) {
            OperationStatus status = response.getOperationStatus();

            // A new status is shown only on success and only if its type differs from the view's
            // status at index 0. Anything else, including a successful reply with an unchanged
            // type, goes to the error handler.
            if(response.isSuccess() && !getView().getStatusType(0).equals(status.getType())) {

                // isLastOperation comes from shouldClearStatuses; when it is true, the statuses on
                // display are cleared before the new one is added.
                if(isLastOperation) {
                    getView().clearOperationStatus();
                }

                getView().showOperationStatus(status);
            } else {
                getView().getErrorHandler().handleErrorResponse(response);
            }
        }

        // These steps run whether or not a response arrived, so the view always leaves the pending
        // state and re-enables the buttons that cancelOperation disabled.
        getView().setCancellable(isCancellable());
        getView().dismissProgress();
        getView().setButtonsEnabled(true);
    }

    private void handleCancelError(Throwable error) {
        getView().dismissProgress();
        getView().getErrorHandler().handleThrowable(error);
        getView().setButtonsEnabled(true);
    }

    private void onStatusDismissed(DialogInterface dialog) {
        getView().close();
    }

    /**
     * Ends with setCancelEnabled(true), the counterpart of setCancelEnabled(false) in
     * checkStatus. The error handler does the same.
     */
    private void handleStatusResponse(CheckStatusResponse response) {
        if(response != null) {
            OperationStatus status = response.getOperationStatus();

            // Unlike the cancel path, a failed or unchanged status check passes silently, with
            // nothing sent to the error handler.
            if(response.isSuccess() && !getView().getStatusType(0).equals(status.getType())) {
                getView().showOperationStatus(status);
            }
        }

        getView().setCancellable(isCancellable());
        getView().dismissProgress();
        getView().setCancelEnabled(true);
    }

    private void handleStatusError(Throwable error) {
        getView().dismissProgress();
        getView().getErrorHandler().handleThrowable(error);
        getView().setCancelEnabled(true);
    }

    /**
     * Sets the cancel layout, which is the reverse of the recent-operations layout; onResume calls
     * it after showOperation.
     */
    protected void prepareView() {
        getView().setActionVisible(false);
        getView().setCancelVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // amountSigned is true, so the amount is shown with its sign.
        getView().showOperation(getOperation(), true, null);
        prepareView();

        getView().setCancellable(isCancellable());
    }

    @Override
    public void cancelOperation(boolean shouldClearStatuses) {
        // The buttons stay disabled until handleCancelResponse or handleCancelError re-enables
        // them, so a second cancel cannot start while one is pending.
        getView().setButtonsEnabled(false);
        getView().setCancelListener(this::onDismissed);

        addSubscription(BankApi.cancelOperation(getOperation().getTid()).subscribe(response -> {
            handleCancelResponse(shouldClearStatuses, response);
        }, this::handleCancelError));
    }

    @Override
    public void onConfirm() {
        // not used here
    }

    @Override
    public void checkStatus() {
        // Only the cancel control is disabled during the check; handleStatusResponse or
        // handleStatusError turns it back on.
        getView().setCancelEnabled(false);
        getView().setCancelListener(this::onStatusDismissed);

        addSubscription(BankApi.getCheckStatus(getOperation().getTid()).subscribe(response -> {
            handleStatusResponse(response);
        }, this::handleStatusError));
    }

    /**
     * Keeps the operation record so that the presenter can be built once a view exists.
     */
    public static class CancelOperationFactory implements
            PresenterFactory<CancelOperationPresenter, OperationView> {

        private final OperationRecord operation;

        public CancelOperationFactory(OperationRecord operation) {
            this.operation = operation;
        }

        @Override
        public CancelOperationPresenter createPresenter(OperationView view) {
            return new CancelOperationPresenter(view, operation);
        }
    }
}
