/*
 * Runs a fingerprint authentication through the platform FingerprintManager and reports the
 * outcome on an icon and status view, or, when no views are given, through the error and result
 * callbacks. onConfirm starts a scan with a crypto object and a new CancellationSignal; onCancel
 * cancels it and sets a flag so the resulting error is ignored. On success, crypto mode decrypts
 * the password stored in FingerprintPrefs with the authenticated cipher, while the other mode
 * encrypts the supplied password and returns it. Messages shown on the views revert to the hint
 * after a delay.
 */
package ru.garvefen.module.fingerprint

import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule.ActionCallback
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule.ErrorCallback
import ru.garvefen.mobilebanksdk.modulity.module.ViewModule.ResultCallback

class FingerprintAuthenticator(private val iconView: ImageView?, private val statusView: TextView?,
                               private val authCallback: ResultCallback,
                               private val errorCallback: ErrorCallback,
                               private val password: String?,
                               private val requireCrypto: Boolean)
	:FingerprintManager.AuthenticationCallback(), ActionCallback {
	// without views: results go only to the callbacks, the stored password is decrypted
	constructor(authCallback: ResultCallback, errorCallback: ErrorCallback)
			:this(null, null, authCallback, errorCallback, null, true)

	private var cancellationSignal: CancellationSignal? = null
	/**
	 * Set by onCancel so the error the platform reports for a cancelled scan is swallowed; reset
	 * whenever a new scan starts.
	 */
	private var cancelled = false
	/**
	 * The !! throws at construction if the application context is not yet available.
	 */
	private val context = BaseBankApplication.getAppContext()!!
	private val fingerprintManager = FingerprintManagerWrapper.getInstance(context)
	/**
	 * Restores the hint text, colour and default icon, and only acts when both views exist.
	 */
	private val resetIconRunnable = Runnable {
		if (iconView != null && statusView != null) {
			statusView.setTextColor(statusView.resources.getColor(R.color.fingerprintStatusColor, null))
			statusView.text = statusView.resources.getString(R.string.fingerprint_hint)
			iconView.setImageResource(R.drawable.ic_fp_40px)
		}
	}

	override fun onConfirm() {
		// Without hardware or an enrolled finger this returns silently, with no callback at all.
		if (!canAuthenticate()) return

		cancellationSignal = CancellationSignal()
		cancelled = false
		fingerprintManager.authenticate(FingerprintCrypto.createCryptoObject(),
				0 /* flags */, cancellationSignal, this, null)
		iconView?.setImageResource(R.drawable.ic_fp_40px)
	}

	override fun onCancel() {
		// Before any onConfirm the signal is null and nothing happens.
		cancellationSignal?.let {
			cancelled = true
			it.cancel()
		}
	}

	/**
	 * A missing stored password, a missing crypto object, and a null or empty decryption result
	 * all end in errorCallback, so onResult only ever receives a non-empty password.
	 */
	private fun handleCryptoResult(result: FingerprintManager.AuthenticationResult) {
		val encryptedPassword = FingerprintPrefs.getEncryptedPassword()
		if (encryptedPassword == null) {
			errorCallback.onError(context.getString(R.string.password_not_found))
			return
		}
		val cryptoObject = result.cryptoObject
		if (cryptoObject == null) {
			errorCallback.onError(context.getString(R.string.cannot_decypher_password))
			return
		}

		val decryptedPassword = FingerprintCrypto.decrypt(encryptedPassword, cryptoObject.cipher)
		if (decryptedPassword.isNullOrEmpty())
			errorCallback.onError(context.getString(R.string.cannot_decypher_password))
		else
			authCallback.onResult(decryptedPassword!!)
	}

	private fun canAuthenticate() =
			fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()

	override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
		if (cancelled) return
		if (iconView != null) {
			showMessage(errString)
		} else
			errorCallback.onError(errString.toString())
	}

	/**
	 * A rejected finger does not end the scan, so only a message is shown, or the error callback
	 * is called when there are no views.
	 */
	override fun onAuthenticationFailed() {
		val message = context.resources.getString(R.string.fingerprint_not_recognized)
		showMessage(message)
	}

	override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
		showMessage(helpString)
	}

	override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
		if (result == null) {
			errorCallback.onError(context.getString(R.string.cannot_authenticate_with_fp))
			return
		}
		if (iconView != null) {
			// statusView must be non-null whenever iconView is set, or the !! throws; removing the
			// pending reset keeps the success state from being overwritten.
			statusView!!.removeCallbacks(resetIconRunnable)
			iconView.setImageResource(R.drawable.ic_fingerprint_success)
			statusView.setTextColor(statusView.resources.getColor(R.color.successAuthColor, null))
			statusView.text = statusView.resources.getString(R.string.success_auth)
		}

		// In crypto mode the stored password is decrypted. Otherwise password is encrypted and
		// delivered through a Handler on the current thread's looper.
		if (requireCrypto)
			handleCryptoResult(result)
		else if (password != null && password.isNotEmpty())
			// An empty password counts as missing and falls through to errorCallback.
			Handler().post { authCallback.onResult(FingerprintCrypto.encrypt(password)) }
		else
			errorCallback.onError(context.getString(R.string.fp_wrong_auth_params))
	}

	private fun showMessage(message: CharSequence) {
		if (iconView != null) {
			iconView.setImageResource(R.drawable.ic_fingerprint_error)
			statusView!!.text = message
			statusView.setTextColor(statusView.resources.getColor(R.color.errorAuthColor, null))

			statusView.removeCallbacks(resetIconRunnable)
			// The earlier pending reset is removed first, so after repeated messages the hint
			// returns 1600 ms after the latest one.
			statusView.postDelayed(resetIconRunnable, 1600)
		} else
			errorCallback.onError(message.toString())
	}

	companion object
}
