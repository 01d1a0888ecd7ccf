package ru.garvefen.mobilebanksdk.support;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for server values, field patterns and card expiry dates.
 * <p>
 * Server dates use the "yyyyMMddHHmmss" form used throughout the protocol. Card expiry dates are
 * "MM/yy". Every parse returns null instead of throwing when the text does not match.
 */
public final class DateUtils2 {

    /** The date form the server sends and expects. */
    public static final String SERVER_PATTERN = "yyyyMMddHHmmss";
    /** Card expiry as typed on a card, e.g. "07/25". */
    public static final String EXPIRY_PATTERN = "MM/yy";
    /** The layout of Date.toString, used by values that were stored from a Date. */
    private static final String DATE_TO_STRING_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

    private DateUtils2() {
    }

    /**
     * Formats a date in the server form.
     */
    public static String format(Date date) {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).format(date);
    }

    /**
     * Parses a date in the server form; null for empty or unmatched text.
     */
    public static Date parseDate(String value) {
        return parse(value, SERVER_PATTERN, Locale.US);
    }

    /**
     * Parses with the given pattern; an empty pattern means the server form. Null for empty or
     * unmatched text.
     */
    public static Date parseDate(String value, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return parseDate(value);
        }
        return parse(value, pattern, Locale.US);
    }

    /**
     * Turns a stored value into a date: the server form first, then the Date.toString layout.
     */
    public static Date toDate(String value) {
        Date date = parseDate(value);
        if (date == null) {
            date = parse(value, DATE_TO_STRING_PATTERN, Locale.US);
        }
        return date;
    }

    /**
     * True when the pattern has a time part (hours, minutes, seconds or an am/pm marker) outside
     * quoted text.
     */
    public static boolean hasTime(String pattern) {
        if (pattern == null) {
            return false;
        }
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && "HhKkmsSa".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as {@link #hasTime(String)}: a pattern with a time part needs a date-time input.
     */
    public static boolean isDateTimePattern(String pattern) {
        return hasTime(pattern);
    }

    /**
     * Parses a card expiry date "MM/yy" to the first day of that month; null when it does not
     * match.
     */
    public static Date parseExpDate(String value) {
        return parse(value, EXPIRY_PATTERN, Locale.US);
    }

    /**
     * Same as {@link #parseExpDate(String)}.
     */
    public static Date parseExpireDate(String value) {
        return parseExpDate(value);
    }

    /**
     * A card is valid through the last day of its expiry month, so it has expired once the
     * following month has begun. A null date has nothing to check and is not expired.
     */
    public static boolean isExpired(Date expiryDate) {
        if (expiryDate == null) {
            return false;
        }
        Calendar end = Calendar.getInstance();
        end.setTime(expiryDate);
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.add(Calendar.MONTH, 1);
        return !new Date().before(end.getTime());
    }

    /**
     * An expiry date is invalid once it has passed.
     */
    public static boolean isInvalid(Date expiryDate) {
        return isExpired(expiryDate);
    }

    private static Date parse(String value, String pattern, Locale locale) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
