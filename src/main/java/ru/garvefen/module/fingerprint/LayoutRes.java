package ru.garvefen.module.fingerprint;

/**
 * Literal layout ids; they must match the app's generated resource ids.
 */
public final class LayoutRes
{
	public static final int	pinLayout			= 2131492963;
	public static final int	fingerprintLayout	= 2131492964;
	public static final int	dialogLayout		= 2131492967;
	public static final int	listLayout			= 2131492976;
}
