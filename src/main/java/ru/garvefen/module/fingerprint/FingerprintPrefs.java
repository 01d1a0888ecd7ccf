/*
 * Keeps the fingerprint module's state in a private SharedPreferences file: the activated flag,
 * the do-not-ask flag and the encrypted password. Each getter reads the file anew. Each setter
 * writes one key with apply, which updates memory at once and writes to disk in the background.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

public class FingerprintPrefs
{
	private static String	activatedKey		= "activated";
	private static String	prefsName			= "module.fingerprint";
	private static String	doNotAskKey			= "fingerprint_do_not_ask";
	private static String	encryptedPasswordKey= "encrypted_password";

	public static String getEncryptedPassword()
	{
		return getPrefs().getString(encryptedPasswordKey, null);
	}

	private static SharedPreferences getPrefs()
	{
		return BaseBankApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static boolean hasEncryptedPassword()
	{
		// Null, empty and whitespace-only values all count as no password, which covers the empty
		// string written when the state is cleared.
		String password = getPrefs().getString(encryptedPasswordKey, null);
		return password != null && password.trim().length() > 0;
	}

	public static boolean isDoNotAsk()
	{
		return getPrefs().getBoolean(doNotAskKey, false);
	}

	public static boolean isActivated()
	{
		return getPrefs().getBoolean(activatedKey, false);
	}

	public static void setEncryptedPassword(String encrypted)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(encryptedPasswordKey, encrypted);
		editor.apply();
	}

	public static void setActivated(boolean isEnterPinActivated)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(activatedKey, isEnterPinActivated);
		editor.apply();
	}

	public static void setDoNotAsk(boolean doNotAskAgain)
	{
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(doNotAskKey, doNotAskAgain);
		editor.apply();
	}
}
