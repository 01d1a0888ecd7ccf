/*
 * Maps view ids used by the fingerprint module's screens onto fields, each taken under the same
 * name from the R class of this same package.
 */
package ru.garvefen.module.fingerprint;

/**
 * View ids of the fingerprint module's layouts, resolved from R.
 */
public final class FingerprintIds
{
	public static final int	continueButton		= R.id.continueButton;
	public static final int	laterLink			= R.id.laterLink;
	public static final int	disableLink			= R.id.disableLink;
	public static final int	fingerprintIcon		= R.id.fingerprintIcon;
	public static final int	fingerprintStatus	= R.id.fingerprintStatus;
	/**
	 * lockSwitch and enableSwitch are two separate switch ids.
	 */
	public static final int	lockSwitch			= R.id.lockSwitch;
	public static final int	enableSwitch		= R.id.enableSwitch;
	public static final int	hintContainer		= R.id.hintContainer;
}
