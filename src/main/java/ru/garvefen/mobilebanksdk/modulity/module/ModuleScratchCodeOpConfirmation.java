/*
 * Confirmation module for the SCRATCH_CODE strategy. It reuses PasswordConfirmationView and also
 * passes it the scratch card number and code id read from the request descriptor.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.PasswordConfirmationView;

@ModuleName(moduleName = "operationConfirmation_scratch")
public class ModuleScratchCodeOpConfirmation implements OperationConfirmation {

    @Override
    public int getName() {
        return StringIds.scratchCodeConfirmationName;
    }

    @Override
    public ConfirmRequest.ConfirmationStrategy getType() {
        return ConfirmRequest.ConfirmationStrategy.SCRATCH_CODE;
    }

    @Override
    public ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester) {
        // Any other strategy returns null before a view is constructed.
        if (confirmRequestDescriptor.getType() != getType()) {
            return null;
        }
        PasswordConfirmationView passwordView = new PasswordConfirmationView(context);
        passwordView.setType(confirmRequestDescriptor);
        // This is the only step that differs from the password module: the descriptor's scratch
        // card number and code id are passed to the view.
        passwordView.setScratchCode(confirmRequestDescriptor.getScardNum(), confirmRequestDescriptor.getScodeId());
        passwordView.setTransRef(transRef);
        return passwordView;
    }
}
