/*
 * Maps the fingerprint module's string ids (titles, a cancel button and dialog messages) onto
 * fields, each taken under the same name from the R class of this package.
 */
package ru.garvefen.module.fingerprint;

/**
 * String ids of the fingerprint module, resolved from R.
 */
public final class FingerprintStrings
{
	public static final int	title					= R.string.title;
	public static final int	tabTitle				= R.string.tabTitle;
	public static final int	cancelButton			= R.string.cancelButton;
	public static final int	fingerprintDialogTitle	= R.string.fingerprintDialogTitle;
	public static final int	noFingerprintsMessage	= R.string.noFingerprintsMessage;
	public static final int	settingsErrorMessage	= R.string.settingsErrorMessage;
	/**
	 * The three password ids are separate from the fingerprint dialog's title and messages.
	 */
	public static final int	passwordDialogTitle		= R.string.passwordDialogTitle;
	public static final int	passwordDialogMessage	= R.string.passwordDialogMessage;
	public static final int	passwordErrorMessage	= R.string.passwordErrorMessage;
}
