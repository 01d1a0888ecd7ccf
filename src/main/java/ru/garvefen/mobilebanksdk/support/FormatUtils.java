/*
 * Turns backend strings into display text: compact dates and timestamps become locale-formatted
 * dates, and digit strings become grouped phone numbers. The date methods parse with a fixed
 * SimpleDateFormat pattern and return null when parsing fails; formatPhone uses splitPhone to cut
 * the digits into groups and picks a MessageFormat template by which groups are filled.
 */
package ru.garvefen.mobilebanksdk.support;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * Expects year, month and day digits; the output uses the default locale's long date style.
     */
    public static String formatCompactDate(String src) {
        String res = null;
        SimpleDateFormat dateFormatSrc = new SimpleDateFormat("yyyyMMdd");
        try {
            Date d = dateFormatSrc.parse(src);
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            res = df.format(d);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String formatPhone(String src) {
        String result = src;

        if (src == null) {
            return null;
        }

        // Only strings of digits and plus signs shorter than 13 characters are reformatted;
        // anything else, or input that fills no group, comes back unchanged.
        if (src.matches("^[0-9\\+]*$") && src.length() < 13) {
            String[] phone = splitPhone(src);
            MessageFormat msgFormat = null;

            // The template follows the last filled group, and index 5 holds leftover digits too
            // few for a group: input 12345 splits into 123 and 45 and gives (123)45.
            if (!phone[4].isEmpty()) {
                msgFormat = new MessageFormat("{0}({1}){2}-{3}-{4}");
            } else if (!phone[3].isEmpty()) {
                msgFormat = new MessageFormat("{0}({1}){2}-{3}-{5}");
            } else if (!phone[2].isEmpty()) {
                msgFormat = new MessageFormat("{0}({1}){2}-{5}");
            } else if (!phone[1].isEmpty()) {
                msgFormat = new MessageFormat("{0}({1}){5}");
            }
            if (msgFormat != null) {
                result = msgFormat.format(phone);
            }
        }

        return result;
    }

    /**
     * Fills six slots: a country digit, groups of 3, 3, 2 and 2 digits, then the leftover tail.
     * Only a leading 8, or 7 after a plus, fills slot 0, so eleven digits starting with 8 give
     * 8(ddd)ddd-dd-dd; otherwise grouping starts at the first digit. A leading plus is stripped
     * and put back on slot 0.
     */
    private static String[] splitPhone(String src) {
        String[] phone = new String[]{"", "", "", "", "", ""};
        boolean hasPlusSign = false;
        int pos = 0;
        int len = src.length();

        if (len > 0 && src.substring(0, 1).equals("+")) {
            hasPlusSign = true;
            src = src.substring(1);
        }
        int[] pattern = new int[]{1, 3, 3, 2, 2};
        len = src.length();
        for (int i = 0; i < pattern.length; i++) {
            // No country code unless the number starts with 8, or with 7 after a plus sign
            if (i == 0 && !src.isEmpty() && src.charAt(0) != '8'
                    && (!hasPlusSign || src.charAt(0) != '7')) {
                phone[0] = "";
            } else {
                pos = pos + pattern[i];
                // When the digits run out inside a group, the rest goes to slot 5 and splitting
                // stops.
                if (len < pos) {
                    phone[5] = src.substring(pos - pattern[i]);
                    break;
                } else {
                    phone[i] = src.substring(pos - pattern[i], pos);
                }
            }
        }
        if (hasPlusSign) {
            phone[0] = "+" + phone[0];
        }
        return phone;
    }

    public static String formatTimestamp(String src) {
        String res = null;
        SimpleDateFormat dateFormatSrc = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date d = dateFormatSrc.parse(src);
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            res = df.format(d);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String formatTimestampOrDate(String src, boolean isDate) {
        String res = null;
        SimpleDateFormat dateFormatSrc = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date d = dateFormatSrc.parse(src);
            DateFormat df;
            // isDate picks a medium date; otherwise the locale's default date and time format is
            // used.
            if (isDate) {
                df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            } else {
                df = DateFormat.getDateTimeInstance();
            }
            res = df.format(d);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }
}
