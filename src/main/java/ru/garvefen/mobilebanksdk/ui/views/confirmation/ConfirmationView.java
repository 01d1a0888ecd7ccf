/*
 * Contract for a confirmation step: it supplies its view, accepts callbacks, and reports whether
 * it is confirmed, its value and an error message resource.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.view.View;

import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public interface ConfirmationView {
	void setCallbacks(ActionCallback completeCallback, ActionCallback changeCallback);
	View getView();
	boolean isConfirmed();
	String getConfirmVal();
	int getErrorMessage();
}
