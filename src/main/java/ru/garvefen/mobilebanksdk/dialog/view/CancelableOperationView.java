/*
 * Actions that a presenter of an operation dialog must handle.
 */
package ru.garvefen.mobilebanksdk.dialog.view;

public interface CancelableOperationView extends ActionView {
    void cancelOperation(boolean shouldClearStatuses);

    void onConfirm();

    void checkStatus();
}
