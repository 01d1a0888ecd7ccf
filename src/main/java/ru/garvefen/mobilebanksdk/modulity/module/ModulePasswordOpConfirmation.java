/*
 * Confirmation module for the PASSWORD strategy, which builds a PasswordConfirmationView instead
 * of an SMS view.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.PasswordConfirmationView;

@ModuleName(moduleName = "operationConfirmation_password")
public class ModulePasswordOpConfirmation implements OperationConfirmation {

    @Override
    public int getName() {
        return StringIds.passwordConfirmationName;
    }

    @Override
    public ConfirmRequest.ConfirmationStrategy getType() {
        return ConfirmRequest.ConfirmationStrategy.PASSWORD;
    }

    @Override
    public ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester) {
        // A descriptor with a different strategy yields null.
        if (confirmRequestDescriptor.getType() != getType()) {
            return null;
        }
        // The view is created bare and then given the descriptor and the transaction reference.
        // Unlike the scratch-code module, this one sets no card number or code id.
        PasswordConfirmationView passwordView = new PasswordConfirmationView(context);
        passwordView.setType(confirmRequestDescriptor);
        passwordView.setTransRef(transRef);
        return passwordView;
    }
}
