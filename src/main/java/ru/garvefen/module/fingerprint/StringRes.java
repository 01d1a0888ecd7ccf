/*
 * Holds literal string resource ids for a title, a message and a hint.
 */
package ru.garvefen.module.fingerprint;

public final class StringRes
{
	public static final int	titleRes	= 2131099779;
	public static final int	messageRes	= 2131099865;
	public static final int	hintRes		= 2131099901;
}
