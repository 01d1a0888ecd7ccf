/*
 * Offers fingerprint login after sign-in, using a password passed in at construction. Continue
 * runs the base verifyFingerprintLogin and moves on after a successful scan. Later moves on
 * straight away. Disable first sets the do-not-ask preference. The navigated flag stops repeated
 * taps from binding the fragment again until the bind callback resets it.
 */
package ru.garvefen.module.fingerprint.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;
import ru.garvefen.module.fingerprint.FingerprintIds;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.LayoutRes;

/**
 * Offers fingerprint login after sign-in. Continue, Later and Disable all end through
 * finishAndNavigate with completeCallback.
 */
public class FingerprintConfirmFragment extends FingerprintBaseFragment {
	ContinueButton continueButton;
	CustomTextView laterLink;
	CustomTextView disableLink;

	/**
	 * True while a bindFragment call is pending; it blocks further navigation until the callback
	 * clears it.
	 */
	private boolean navigated = false;

	ActionCallback completeCallback;

	/**
	 * The password given here means Continue can go straight to the scan dialog without asking for
	 * it. onCancel is stored as completeCallback and runs only from the bindFragment callback.
	 */
	@SuppressLint("ValidFragment")
	public FingerprintConfirmFragment(String password, ActionCallback onCancel) {
		this.password = password;
		this.completeCallback = onCancel;
	}

	/**
	 * proceed runs only after a successful scan. A cancelled dialog or a missing fingerprint
	 * leaves this screen as it is.
	 */
	private void onContinueClick(View view) {
		verifyFingerprintLogin(() -> proceed());
	}

	private void onLaterClick(View view) {
		finishAndNavigate();
	}

	private void onDisableClick(View view) {
		disableAndContinue();
	}

	private void bindViews(View view) {
		continueButton = (ContinueButton) view.findViewById(FingerprintIds.continueButton);
		laterLink = (CustomTextView) view.findViewById(FingerprintIds.laterLink);
		disableLink = (CustomTextView) view.findViewById(FingerprintIds.disableLink);

		continueButton.setOnClickListener(clicked -> onContinueClick(clicked));
		laterLink.setOnClickListener(clicked -> onLaterClick(clicked));
		disableLink.setOnClickListener(clicked -> onDisableClick(clicked));
	}

	/**
	 * doNotAsk is saved before navigating, so it is kept even if navigation later returns to this
	 * screen.
	 */
	private void disableAndContinue() {
		FingerprintPrefs.setDoNotAsk(true);
		finishAndNavigate();
	}

	private void proceed() {
		finishAndNavigate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.dialogLayout, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar stays hidden between onResume and onPause, and onPause shows it again.
		setActionBarVisible(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		setActionBarVisible(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	/**
	 * A second call while navigated is true does nothing, so fast repeated clicks start only one
	 * bind.
	 */
	void finishAndNavigate() {
		if (!navigated) {
			navigated = true;
			// The callback runs when the profile load is given up and this screen stays, so its
			// buttons act again.
			BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig().bindFragment(this, () -> {
				navigated = false;
				if (completeCallback != null) {
					completeCallback.run();
				}
			});
		}
	}
}
