/*
 * Generic base for presenters of a single operation of type T. It stores the operation, narrows
 * the screen view to OperationView, and through CancelableOperationView binds subclasses to handle
 * cancel, confirm and status-check actions.
 */
package ru.garvefen.mobilebanksdk.dialog.presenter;

import ru.garvefen.mobilebanksdk.model.Operation;
import ru.garvefen.mobilebanksdk.dialog.view.CancelableOperationView;
import ru.garvefen.mobilebanksdk.dialog.view.OperationView;

public abstract class OperationPresenter<T extends Operation>
                extends BasePresenter
                implements CancelableOperationView {

    private final T operation;

    public OperationPresenter(OperationView view, T operation) {
        super(view);
        this.operation = operation;
    }

    protected T getOperation() {
        return operation;
    }

    protected OperationView getView() {
        // The cast holds because the constructor accepts only an OperationView.
        return (OperationView) super.getScreenView();
    }

}
