package ru.garvefen.mobilebanksdk.utils;

import android.content.Context;

/**
 * Text checks and string-resource lookups shared by the SDK and the app.
 * <p>
 * The lookups take an id that may be "no message": the confirmation views report -1 when there
 * is no confirmation, so any id that is not a resource id (zero or negative) gives null. Callers
 * pass that null on as "no custom message", and the error handler then falls back to its default
 * text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for a zero-length value. Whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(CharSequence value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the value holds at least one non-whitespace character.
     */
    public static boolean hasText(CharSequence value) {
        return !isBlank(value);
    }

    /**
     * The string with the given resource id, or null when the id names no message (zero or
     * negative).
     */
    public static String getString(Context context, int resId) {
        if (resId <= 0) {
            return null;
        }
        return context.getString(resId);
    }

    /**
     * Same as {@link #getString(Context, int)}.
     */
    public static String resolveString(Context context, int resId) {
        return getString(context, resId);
    }

    /**
     * The error message with the given id; null when there is none, so the caller's default
     * message is used.
     */
    public static String messageOrDefault(Context context, int resId) {
        return getString(context, resId);
    }

    /**
     * Same as {@link #messageOrDefault(Context, int)}.
     */
    public static String resolveMessage(Context context, int resId) {
        return getString(context, resId);
    }

    /**
     * Same as {@link #messageOrDefault(Context, int)}.
     */
    public static String formatErrorMessage(Context context, int resId) {
        return getString(context, resId);
    }
}
