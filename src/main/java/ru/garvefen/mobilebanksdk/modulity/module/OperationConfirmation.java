/*
 * One confirmation strategy: a name string id, the strategy it handles and a factory for its view.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;

public interface OperationConfirmation {
    int getName();

    ConfirmRequest.ConfirmationStrategy getType();

    /**
     * The implementations shown, except the agreement module, return null when the descriptor's
     * strategy differs from getType().
     */
    ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester);
}
