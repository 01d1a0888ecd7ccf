/*
 * Operation-confirmation module for the AGREEMENT strategy, registered under the name in its
 * ModuleName annotation; it supplies a display-name string id and builds an AgreementConfirmation
 * view.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.AgreementConfirmation;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;

@ModuleName(moduleName = "operationConfirmation_agreement")
public class ModuleAgreementOpConfirmation implements OperationConfirmation {

    @Override
    public int getName() {
        return StringIds.agreementConfirmationName;
    }

    @Override
    public ConfirmRequest.ConfirmationStrategy getType() {
        return ConfirmRequest.ConfirmationStrategy.AGREEMENT;
    }

    @Override
    public ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester) {
        // Builds the view from the context and descriptor alone. Unlike the other confirmation
        // modules here, it does not compare the descriptor's type first, so it returns a view for
        // any descriptor.
        return new AgreementConfirmation(context, confirmRequestDescriptor);
    }
}
