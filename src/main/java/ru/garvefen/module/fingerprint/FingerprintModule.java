/*
 * Plugs fingerprint login into the app's module system by supplying the settings tab, the
 * confirmation fragment offered after a password is entered, and the authenticator action. All
 * state lives in FingerprintPrefs. A password change, disabling the module, or having no enrolled
 * fingerprints clears the activated flag and the stored encrypted password.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.TabModule;
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule;
import ru.garvefen.mobilebanksdk.security.password.PasswordChangeListener;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;
import ru.garvefen.module.fingerprint.ui.FingerprintConfirmFragment;
import ru.garvefen.module.fingerprint.ui.FingerprintSettingsFragment;

@ModuleName(moduleName = "fingerprint")
public class FingerprintModule
		implements FragmentFactory, Enableable, ViewModule, TabModule, PasswordChangeListener
{
	/**
	 * Clears the flag and stores an empty string, which FingerprintPrefs.hasEncryptedPassword
	 * treats as no password.
	 */
	private void clearPinState()
	{
		FingerprintPrefs.setActivated(false);
		FingerprintPrefs.setEncryptedPassword("");
	}

	/**
	 * Also clears the do-not-ask flag, so the confirmation fragment can be offered again.
	 */
	private void resetFingerprint()
	{
		FingerprintPrefs.setDoNotAsk(false);
		clearPinState();
	}

	@Override
	public void onPasswordChanged(String newPassword)
	{
		resetFingerprint();
	}

	@Override
	public void onDestroy()
	{

	}

	@Override
	public View createView(Context context)
	{
		return LayoutInflater.from(context).inflate(LayoutRes.fingerprintLayout, null);
	}

	@Override
	public FragmentTabItem getTab()
	{
		return new FragmentTabItem(
				FingerprintStrings.tabTitle,
				R.drawable.fingerprint_tab,
				FingerprintSettingsFragment.class);
	}

	@Override
	public boolean isAvailable()
	{
		// With no enrolled fingerprints, the activated state is dropped first, so this returns
		// false in that case.
		if (!hasEnrolledFingerprints())
			clearPinState();
		return FingerprintPrefs.isActivated();
	}

	@Override
	public int getOrder()
	{
		return 11;
	}

	@Override
	public Fragment createFragment(String password, ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback onCancel)
	{
		Fragment fragment = null;
		// A fragment is returned only for a non-empty password, and only when the user has neither
		// declined nor already activated fingerprint login. Every other case returns null.
		if (password != null && !password.isEmpty())
		{
			if (FingerprintPrefs.isDoNotAsk())
				fragment = null;
			else if (FingerprintPrefs.isActivated())
				fragment = null;
			else
				fragment = new FingerprintConfirmFragment(password, onCancel);
		}

		return fragment;
	}

	@Override
	public int getTitleId()
	{
		// With an encrypted password stored, -1 is returned; otherwise the leftover flags are
		// reset before the title id is returned.
		if (FingerprintPrefs.hasEncryptedPassword())
			return -1;

		resetFingerprint();
		return FingerprintStrings.title;
	}

	@Override
	public void disable()
	{
		resetFingerprint();
	}

	@Override
	public boolean isEnabled()
	{
		boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		enabled = enabled && FingerprintManagerWrapper.getInstance(BaseBankApplication.getAppContext()).isHardwareDetected();

		return enabled;
	}

	public boolean hasEnrolledFingerprints()
	{
		return FingerprintManagerWrapper.getInstance(BaseBankApplication.getAppContext()).hasEnrolledFingerprints();
	}

	@Override
	public FingerprintAuthenticator createAction(ViewModule.ResultCallback callback, ViewModule.ErrorCallback errorCallback)
	{
		return new FingerprintAuthenticator(callback, errorCallback);
	}
}
