/*
 * Shows the fingerprint scan dialog, whose icon and status text are driven by a
 * FingerprintAuthenticator. The authenticator is built in onCreateDialog, started in onStart and
 * cancelled in onStop, so scanning runs only while the dialog is visible. The result and error
 * callbacks and the password come from the constructor and are passed on to the authenticator.
 */
package ru.garvefen.module.fingerprint.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.garvefen.mobilebanksdk.modulity.module.ViewModule;
import ru.garvefen.module.fingerprint.FingerprintAuthenticator;
import ru.garvefen.module.fingerprint.FingerprintIds;
import ru.garvefen.module.fingerprint.FingerprintStrings;
import ru.garvefen.module.fingerprint.LayoutRes;

public class FingerprintDialogFragment extends DialogFragment {
	ViewModule.ResultCallback authenticatedCallback;
	ViewModule.ErrorCallback errorCallback;

	private String password;

	private FingerprintAuthenticator controller;

	/**
	 * Takes its callbacks through a non-default constructor; the annotation silences the lint
	 * warning about this.
	 */
	@SuppressLint("ValidFragment")
	public FingerprintDialogFragment(ViewModule.ResultCallback authenticatedCallback,
									 ViewModule.ErrorCallback errorCallback,
									 String password) {
		this.authenticatedCallback = authenticatedCallback;
		this.errorCallback = errorCallback;
		this.password = password;
	}

	/**
	 * The cancel button only closes the dialog; the resulting onStop cancels the scan, and no
	 * callback is called.
	 */
	private void onNegativeClick(DialogInterface dialogInterface, int which) {
		// Uses the same dismiss() call the base fragment makes after a successful scan.
		FingerprintDialogFragment.this.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeping the instance across configuration changes keeps the callbacks and password from
		// the constructor, which a recreated fragment would not have.
		setRetainInstance(true);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog);
	}

	@Override
	public void onStop() {
		super.onStop();
		// controller is set only in onCreateDialog, so onStop and onStart depend on the dialog
		// having been built first.
		controller.onCancel();
	}

	@Override
	public void onStart() {
		super.onStart();
		controller.onConfirm();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The layout is inflated with no parent because AlertDialog.Builder attaches it through
		// setView.
		View view = getActivity().getLayoutInflater().inflate(LayoutRes.pinLayout, null);
		builder.setView(view)
				.setNegativeButton(FingerprintStrings.cancelButton,
						(dialogInterface, which) -> onNegativeClick(dialogInterface, which));

		// The status views are looked up in the inflated layout and handed to the authenticator,
		// which reports success through authenticatedCallback and errors through errorCallback.
		controller = new FingerprintAuthenticator(
				(ImageView) view.findViewById(FingerprintIds.fingerprintIcon),
				(TextView) view.findViewById(FingerprintIds.fingerprintStatus),
				authenticatedCallback, errorCallback, password, false);

		return builder.create();
	}
}
