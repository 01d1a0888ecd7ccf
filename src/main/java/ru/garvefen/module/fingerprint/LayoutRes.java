package ru.garvefen.module.fingerprint;

/**
 * Layout ids resolved from R at build time.
 */
public final class LayoutRes
{
	public static final int	pinLayout			= R.layout.fingerprint_pin_layout;
	public static final int	fingerprintLayout	= R.layout.fingerprint_layout;
	public static final int	dialogLayout		= R.layout.fingerprint_dialog_layout;
	public static final int	listLayout			= R.layout.fingerprint_list_layout;
}
