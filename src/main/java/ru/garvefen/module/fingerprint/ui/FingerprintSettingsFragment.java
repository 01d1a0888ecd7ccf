/*
 * Settings screen with two switches. One turns fingerprint login on or off; the other is the
 * inverse of the do-not-ask preference. Turning fingerprint login on puts the switch back off,
 * asks for the password, checks it with the server and then runs the base fingerprint flow. The
 * switch is set on only after a successful scan. A hint is visible whenever fingerprint login is
 * off.
 */
package ru.garvefen.module.fingerprint.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.module.fingerprint.FingerprintIds;
import ru.garvefen.module.fingerprint.FingerprintManagerWrapper;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.LayoutRes;

public class FingerprintSettingsFragment extends FingerprintBaseFragment {
	CustomSwitch lockSwitch;
	CustomSwitch enableSwitch;
	View hintContainer;

	private void onPasswordVerified(String password) {
			enableWithPassword(password);
	}

	/**
	 * The switch was already put back off in onSwitchChanged; this keeps it off after a rejected
	 * password or a request error.
	 */
	private void onVerifyFailed() {
		enableSwitch.setCheckedProgrammatically(false);
	}

	/**
	 * Every change, on or off, clears the activated flag and copies the lock switch into doNotAsk,
	 * so turning the switch off disables fingerprint login at once.
	 */
	private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
		FingerprintPrefs.setActivated(false);
		FingerprintPrefs.setDoNotAsk(!lockSwitch.isChecked());
		if (checked) {
			// The switch stays off while the password and scan are pending; onFingerprintEnabled
			// turns it back on.
			enableSwitch.setCheckedProgrammatically(false);
			requestPassword(password -> verifyAndSave(password));
		}

		updateHintVisibility();
	}

	private void updateHintVisibility() {
		hintContainer.setVisibility(enableSwitch.isChecked() ? View.GONE : View.VISIBLE);
	}

	/**
	 * The verified password is stored in the shared field so verifyFingerprintLogin opens the scan
	 * dialog without asking again.
	 */
	private void enableWithPassword(String password) {
		this.password = password;
		super.verifyFingerprintLogin(() -> {
			onFingerprintEnabled();
		});
	}

	private void verifyAndSave(String password) {
		verifyPassword(password,
				() -> onPasswordVerified(password),
				() -> onVerifyFailed());
	}

	private void onFingerprintEnabled() {
		enableSwitch.setCheckedProgrammatically(true);
		updateHintVisibility();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.listLayout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lockSwitch = (CustomSwitch) view.findViewById(FingerprintIds.lockSwitch);
		enableSwitch = (CustomSwitch) view.findViewById(FingerprintIds.enableSwitch);
		hintContainer = view.findViewById(FingerprintIds.hintContainer);

		// Shown as on only when fingerprint login is activated and the device still has enrolled
		// fingerprints.
		enableSwitch.setCheckedProgrammatically(FingerprintPrefs.isActivated()
				&& FingerprintManagerWrapper.getInstance(BaseBankApplication.getAppContext()).hasEnrolledFingerprints());

		updateHintVisibility();

		// The listener is attached after the initial state is set, so that setup is never handled
		// as a user change.
		enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
				onSwitchChanged(buttonView, isChecked));

		lockSwitch.setCheckedProgrammatically(!FingerprintPrefs.isDoNotAsk());
		// The lock switch on means doNotAsk is false; this listener writes the preference
		// directly, separate from onSwitchChanged.
		lockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> FingerprintPrefs.setDoNotAsk(!isChecked));
	}
}
