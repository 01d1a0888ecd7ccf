/*
 * Confirmation step that only shows the agreement text from the request, asks for no input, and
 * always reports itself confirmed with the value "ok".
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class AgreementConfirmation implements ConfirmationView {

	private Context context;
	private ConfirmRequest descriptor;

	public AgreementConfirmation(Context context, ConfirmRequest descriptor) {
		this.context = context;
		this.descriptor = descriptor;
	}

	@Override
	public void setCallbacks(ActionCallback completeCallback, ActionCallback changeCallback) {
		// changeCallback runs once immediately, so the host can re-check its state as soon as
		// callbacks are set. completeCallback is never called.
		if (changeCallback != null) {
			changeCallback.run();
		}
	}

	@Override
	public View getView() {
		// Each call inflates a new view, with no parent, and fills it from getAgreementInfo.
		View root = LayoutInflater.from(context)
				.inflate(LayoutIds2.agreement_confirmation_view, null);
		TextView agreement = root.findViewById(ViewIds.agreement_text);
		agreement.setText(descriptor.getAgreementInfo());
		return root;
	}

	@Override
	public boolean isConfirmed() {
		return true;
	}

	@Override
	public String getConfirmVal() {
		return "ok";
	}

	@Override
	public int getErrorMessage() {
		// -1 stands for no error message resource, the same default OpConfirmationLayout returns.
		return -1;
	}
}
