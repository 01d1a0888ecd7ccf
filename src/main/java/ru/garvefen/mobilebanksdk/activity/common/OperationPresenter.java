/*
 * Lifecycle presenter that also handles the user's request to continue the operation.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public interface OperationPresenter extends Lifecycle {
    void onContinue();
}
