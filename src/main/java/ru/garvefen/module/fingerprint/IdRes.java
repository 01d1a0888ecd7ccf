package ru.garvefen.module.fingerprint;

/**
 * Resolved from R at build time, like LayoutRes and unlike the literal ids in StringRes.
 */
public final class IdRes
{
	public static final int	iconId		= R.id.icon;
	public static final int	textId		= R.id.text;
	public static final int	buttonId	= R.id.button;
	public static final int	containerId	= R.id.fingerprint_tab;
}
