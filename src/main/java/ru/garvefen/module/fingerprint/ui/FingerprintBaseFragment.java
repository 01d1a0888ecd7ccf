/*
 * Sets up fingerprint login for the screens built on it. verifyFingerprintLogin first checks for
 * enrolled fingerprints and, if there are none, offers to open the device security settings.
 * Otherwise it opens the scan dialog with the shared password field, or first asks for a password
 * and then runs the same check again. A successful scan saves the password, marks fingerprint
 * login as activated, closes the dialog and runs the caller's completion action. verifyPassword
 * checks a password against the server and sends the result to success or failure callbacks.
 */
package ru.garvefen.module.fingerprint.ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.fingerprint.FingerprintManagerWrapper;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.FingerprintStrings;

public abstract class FingerprintBaseFragment extends BaseContainerActivity {
	protected FingerprintDialogFragment dialogFragment;
	protected String password;

	/**
	 * After storing the password this calls verifyFingerprintLogin again, so enrollment is checked
	 * again; an empty entry leads back to the password dialog.
	 */
	private void continueWithPassword(ActionCallback completeLogin, String password) {
		this.password = password;
		verifyFingerprintLogin(completeLogin);
	}

	/**
	 * A null response runs neither callback. On failure the fail callback runs before any alert is
	 * shown.
	 */
	private void handleLoginResponse(ActionCallback successCallback, ActionCallback failCallback, MainResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				successCallback.run();
			} else {
				failCallback.run();
				int result = response.getResult();
				// these result codes show the local password error instead of the server message
				if (result == 107
						|| result == 106
						|| result == 134) {
					activityHelper.showAlert(FingerprintStrings.passwordErrorMessage);
				} else {
					activityHelper.handleErrorResponse(response);
				}
			}
		}
	}

	/**
	 * The fail callback runs before the error is shown, the same order as in handleLoginResponse.
	 */
	private void handleLoginError(ActionCallback failCallback, Throwable e) {
		failCallback.run();
		activityHelper.handleThrowable(e);
	}

	private void showToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The value delivered by the scan dialog's result callback is passed unchanged to
	 * setEncryptedPassword. The activated flag is set before completeLogin runs, so the completion
	 * action already sees fingerprint login as on.
	 */
	private void onAuthenticated(ActionCallback completeLogin, String password) {
		FingerprintPrefs.setEncryptedPassword(password);
		FingerprintPrefs.setActivated(true);
		// Guards against dialogFragment not being set, since the field is only assigned in
		// showAuthDialog.
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
		completeLogin.run();
	}

	private void openSecuritySettings(DialogInterface dialog, int which) {
		Intent intent;
		// Xiaomi devices open the MIUI security screen through SubSettings
		if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			intent = new Intent();
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SubSettings"));
			intent.putExtra(":android:show_fragment", "com.android.settings.MiuiSecuritySettings");
		} else {
			intent = new Intent("android.settings.SECURITY_SETTINGS");
			intent.putExtra(":android:no_headers", true);
		}

		// If starting the settings screen throws, for example because no activity matches the
		// intent, an OK dialog with the settings error replaces it.
		try {
			startActivity(intent);
		} catch (Exception e) {
			DialogUtils.showOkDialog(getContext(), FingerprintStrings.fingerprintDialogTitle,
					FingerprintStrings.settingsErrorMessage, (dialog1, which1) -> { });
		}
	}

	/**
	 * Scan errors appear only as long toasts and do not close the dialog. Each call replaces
	 * dialogFragment, so onAuthenticated dismisses the most recent dialog.
	 */
	private void showAuthDialog(String password, ActionCallback completeLogin) {
		ViewModule.ErrorCallback errorCallback = message -> showToast(message);
		ViewModule.ResultCallback result = message -> onAuthenticated(completeLogin, message);

		dialogFragment = new FingerprintDialogFragment(result, errorCallback, password);
		dialogFragment.show(getFragmentManager(), "FingerprintAuthenticationDialogFragment");
	}

	/**
	 * The positive button opens the device security settings; the negative button only closes the
	 * prompt.
	 */
	private void showSettingsPrompt() {
		DialogInterface.OnClickListener positiveCallback = (dialog, which) -> {
			openSecuritySettings(dialog, which);
		};
		DialogInterface.OnClickListener negativeCallback = (dialog, which) -> {
			dialog.dismiss();
		};

		DialogUtils.showYesNoDialog(getContext(), FingerprintStrings.fingerprintDialogTitle,
				FingerprintStrings.noFingerprintsMessage, positiveCallback, negativeCallback);
	}

	/**
	 * Enrollment is checked before the password, so no password is asked for on a device without
	 * fingerprints.
	 */
	protected void verifyFingerprintLogin(ActionCallback completeLogin) {
		FingerprintManagerWrapper manager =
				FingerprintManagerWrapper.getInstance(BaseBankApplication.getAppContext());
		if (!manager.hasEnrolledFingerprints()) {
			showSettingsPrompt();
		} else if (password != null && !password.isEmpty()) {
			showAuthDialog(password, completeLogin);
		} else {
			requestPassword(value -> continueWithPassword(completeLogin, value));
		}
	}

	/**
	 * The request carries the stored user login, the given password and a public key string.
	 * Registering it through addSubscription ties the subscription to this container.
	 */
	protected void verifyPassword(String password, ActionCallback successCallback, ActionCallback failCallback) {
		super.addSubscription(BankApi.getMainWithHeaders(LocaleStore.getUserLogin(), password, KeyManagerFactory.create().getPublicKeyString())
				.subscribe(response -> handleLoginResponse(successCallback, failCallback, response),
						e -> handleLoginError(failCallback, e)));
	}

	/**
	 * Cancelling runs an empty action, so no callback is called and nothing is changed.
	 */
	protected void requestPassword(ValueCallback<String> action) {
		DialogUtils.showPasswordDialog(getContext(), getString(FingerprintStrings.passwordDialogTitle),
				getString(FingerprintStrings.passwordDialogMessage), false, action, () -> {
				});
	}
}
