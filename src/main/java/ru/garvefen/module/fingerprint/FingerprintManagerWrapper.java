/*
 * Guards every fingerprint manager call behind an API level M check and a null check. On older
 * devices, or when the system service is missing, the queries return false and authenticate does
 * nothing.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class FingerprintManagerWrapper
{
	private FingerprintManager	fingerprintManager;

	private FingerprintManagerWrapper(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			fingerprintManager = context.getSystemService(FingerprintManager.class);
	}

	/**
	 * Each call builds a new wrapper and fetches the system service again; no instance is cached.
	 */
	public static FingerprintManagerWrapper getInstance(Context context)
	{
		return new FingerprintManagerWrapper(context);
	}

	public void authenticate(FingerprintManager.CryptoObject crypto,
			int flags,
			CancellationSignal cancel,
			FingerprintManager.AuthenticationCallback callback,
			Handler handler)
	{
		// The platform method takes the cancellation signal before the flags, the reverse of this
		// method's parameter order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null)
			fingerprintManager.authenticate(crypto, cancel, flags, callback, handler);
	}

	public boolean hasEnrolledFingerprints()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null)
		{
			if (fingerprintManager.hasEnrolledFingerprints())
				return true;
		}
		return false;
	}

	public boolean isHardwareDetected()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null)
		{
			if (fingerprintManager.isHardwareDetected())
				return true;

		}
		return false;
	}
}
