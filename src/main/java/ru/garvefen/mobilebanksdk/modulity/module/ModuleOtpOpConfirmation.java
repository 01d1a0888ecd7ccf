/*
 * Confirmation module for the OTP strategy. It shares SmsConfirmationView with the email variant
 * and differs only in its name id, its strategy and its prompt text id.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.ConfirmationView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.SmsConfirmationView;

@ModuleName(moduleName = "operationConfirmation_otp")
public class ModuleOtpOpConfirmation implements OperationConfirmation {

    @Override
    public int getName() {
        return StringIds.otpConfirmationName;
    }

    @Override
    public ConfirmRequest.ConfirmationStrategy getType() {
        return ConfirmRequest.ConfirmationStrategy.OTP;
    }

    @Override
    public ConfirmationView createConfirmation(Context context, ConfirmRequest confirmRequestDescriptor, String transRef, StateObserver smsCodeReceiverRequester) {
        // A descriptor with any other strategy yields null rather than an exception, so callers
        // must null-check the result before they show it.
        if (confirmRequestDescriptor.getType() != getType()) {
            return null;
        }
        return new SmsConfirmationView(context, transRef, smsCodeReceiverRequester, StringIds.otpConfirmationText);
    }
}
