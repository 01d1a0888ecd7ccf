/*
 * Confirmation module for the OTP_BY_MAIL strategy: it names itself with a string id and builds an
 * SmsConfirmationView that carries the transaction reference, the observer and the email-specific
 * prompt text id.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.SmsConfirmationView;

@ModuleName(moduleName = "operationConfirmation_otp_by_email")
public class ModuleOtpEmailOpConfirmation implements OperationConfirmation {

    @Override
    public int getName() {
        return StringIds.otpEmailConfirmationName;
    }

    @Override
    public ConfirmRequest.ConfirmationStrategy getType() {
        return ConfirmRequest.ConfirmationStrategy.OTP_BY_MAIL;
    }

    @Override
    public ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester) {
        // Returns null when the descriptor asks for another strategy, so only a descriptor of type
        // OTP_BY_MAIL yields a view; the enum values are compared by identity.
        if (confirmRequestDescriptor.getType() != getType()) {
            return null;
        }
        return new SmsConfirmationView(context, transRef, smsCodeReceiverRequester, StringIds.otpEmailConfirmationText);
    }
}
