/*
 * Presents an operation template taken from recent operations. The amount is shown unsigned, the
 * action button is visible and the cancel control is hidden. Confirming asks the view to show
 * recent operations for the stored module availability and template, then closes the dialog.
 * Cancel and status check do nothing here. The factory keeps the constructor values until a view
 * exists.
 */
package ru.garvefen.mobilebanksdk.dialog.presenter;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.dialog.view.OperationView;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;

public class RecentOperationsPresenter extends OperationPresenter<OperationTemplate>
                implements Serializable {

    /**
     * Passed unchanged to showRecentOperations when the user confirms.
     */
    private final ModuleAvailability recentOperationsUser;
    /**
     * Passed to showOperation as the displayed name; OperationView allows it to be null.
     */
    private final LocalizedText operationName;


    public RecentOperationsPresenter(OperationView view, ModuleAvailability user,
                                     OperationTemplate operation, LocalizedText operationName) {
        super(view, operation);
        recentOperationsUser = user;
        this.operationName = operationName;
    }

    /**
     * The reverse of CancelOperationPresenter's layout: the action button is shown and the cancel
     * control is hidden.
     */
    protected void prepareRecentView() {
        getView().setActionVisible(true);
        getView().setCancelVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The amount is shown unsigned, and the operation name is passed through.
        getView().showOperation(getOperation(), false, operationName);
        prepareRecentView();
    }

    @Override
    public void onConfirm() {
        // First hands off to the recent-operations screen, then closes this dialog through
        // dismiss, which calls the view's close.
        getView().showRecentOperations(recentOperationsUser, getOperation());
        dismiss();
    }

    @Override
    public void cancelOperation(boolean shouldClearStatuses) {
        // not used here
    }

    @Override
    public void checkStatus() {
        // not used here
    }

    /**
     * Builds a presenter from the stored availability, template and name once a view is supplied.
     */
    public static class RecentOperationsFactory implements
            PresenterFactory<RecentOperationsPresenter, OperationView> {

        private final ModuleAvailability recentOperationsUser;
        private final OperationTemplate operation;
        private LocalizedText operationName;


        public RecentOperationsFactory(ModuleAvailability user, OperationTemplate operation,
                                       LocalizedText operationName) {
            recentOperationsUser = user;
            this.operation = operation;
            this.operationName = operationName;
        }

        @Override
        public RecentOperationsPresenter createPresenter(OperationView view) {
            return new RecentOperationsPresenter(view, recentOperationsUser, operation,
                    operationName);
        }
    }
}
