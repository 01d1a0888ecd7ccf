package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Formats input against a mask where each 'x' takes one digit and other characters are copied. The
 * mask's leading characters, up to the last '+', digit or space before the first 'x', form a
 * prefix the user cannot edit.
 */
public class TemplateMaskWatcher extends SimpleTextWatcher {
    private String template;
    private int prefixLength;
    private InputFilter[] filters;
    private int templateLength;
    private boolean updating;
    private int templateIndex;
    private int cursorPosition;

    public TemplateMaskWatcher(String mask) {
        // A null or empty mask leaves the template unset, and afterTextChanged then does nothing.
        if (!TextUtils.isEmpty(mask)) {
            template = mask;
            parseTemplate();
        }
    }

    /**
     * Merges template and digits if any.
     * Substitutes mask placeholder 'x' with character c.
     * If the method is called with hasCursor == true,
     * sets the position of cursor in resulting string.
     *
     * @param sb target string to be merged.
     * @param c  chracter for mask placeholder.
     */
    private void appendTemplateChars(StringBuilder sb, char c, boolean hasCursor) {
        // Copies literals from templateIndex up to the next 'x', which is filled with c. If no 'x'
        // is left, only the literals are added and c is dropped.
        String tmpl = template;
        int length = templateLength;
        while (templateIndex < length) {
            char tl = tmpl.charAt(templateIndex++);
            if (isPlaceholder(tl)) {
                sb.append(c);
                break;
            }
            sb.append(tl);
        }
        if (hasCursor) {
            cursorPosition = sb.length();
        }
    }

    /**
     * Counts amount of placeholders in the string.
     * Digits 12345678 count as 8 placeholders.
     *
     * @param s source string
     * @return number of placeholders
     */
    public static int countPlaceholders(String s) {
        int count = 0;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || isPlaceholder(c)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Allows to use part of mask as a constant prefix.
     */
    private void parseTemplate() {
        // For "+7 (xxx)" the first 'x' is at 4. Backing off past '(' stops after the space, so the
        // prefix is "+7 ".
        templateLength = template.length();
        int i = 0;
        for (; i < templateLength; i++) {
            if (isPlaceholder(template.charAt(i))) {
                break;
            }
        }
        prefixLength = i;
        for (; prefixLength > 0; prefixLength--) {
            char c = template.charAt(prefixLength - 1);
            if (isPhoneOrSpaceChar(c)) {
                break;
            }
        }
        // Outside an update, edits that start inside the prefix are answered with the old text, so
        // nothing changes. The length filter caps input at the mask length.
        filters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // we have to allow changing characters of prefix if updating should occur.
                        return !updating && dstart < prefixLength ? dest.subSequence(dstart, dend) : null;
                    }
                }, new InputFilter.LengthFilter(templateLength)
        };
    }

    private static boolean isPlaceholder(char c) {
        return c == 'x';
    }

    /**
     * Phone number chars: digits and '+'.
     */
    private static boolean isPhoneChar(char c) {
        return Character.isDigit(c) || c == '+';
    }

    /**
     * @see TemplateMaskWatcher#isPhoneChar(char)
     */
    private static boolean isPhoneOrSpaceChar(char c) {
        return isPhoneChar(c) || c == ' ';
    }

    /**
     * Retains only digits from string, merges them into
     * template. Leading characters that match the template
     * are skipped.
     *
     * @param text   target string
     * @param cursor position of cursor in the editor.
     * @return merged string.
     */
    private String formatInput(CharSequence text, int cursor) {
        StringBuilder sb = new StringBuilder();
        boolean hasCursor = false;
        int length = text.length();
        // While the text matches the template character by character from the start, those
        // characters are treated as template and skipped. The first mismatch switches to
        // collecting digits.
        int start = 1;
        char c = '\0';
        templateIndex = 0;
        cursorPosition = 0;
        // The selection end lies after the last typed character; the decrement points at that
        // character.
        cursor--;
        for (int i = 0; i < length && templateIndex < templateLength; i++) {
            char textc = text.charAt(i);
            if (start != 0 && i < templateLength) {
                char templatec = template.charAt(i);
                if (templatec != textc) {
                    start = 0;
                }
            }
            // Each digit is held in c and appended only when the next one arrives. That way the
            // cursor flag, set once the caret index is passed, lands right after the last digit at
            // or before the caret.
            if (start == 0 && Character.isDigit(textc)) {
                if (c != '\0') {
                    appendTemplateChars(sb, c, hasCursor);
                    hasCursor = false;
                }
                c = textc;
            }
            if (i == cursor) {
                hasCursor = true;
            }
        }
        // Appends the last held digit if slots remain.
        if (c != '\0' && templateIndex < templateLength) {
            appendTemplateChars(sb, c, hasCursor);
        }
        // With no digits left, only the prefix is shown, with the cursor at its end.
        if (sb.length() == 0) {
            sb.append(template.substring(0, prefixLength));
            cursorPosition = sb.length();
        }
        return sb.toString();
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        if (updating || TextUtils.isEmpty(template)) {
            return;
        }

        String newTxt = formatInput(s, Selection.getSelectionEnd(s));
        // With the flag set, the prefix filter allows the rewrite and the nested callback returns
        // early.
        updating = true;
        s.replace(0, s.length(), newTxt, 0, newTxt.length());

        // The cursor is moved only when the text came through the filters unchanged, so
        // cursorPosition matches it.
        if (newTxt.equals(s.toString())) {
            Selection.setSelection(s, cursorPosition);
        }
        InputFilter[] filters = s.getFilters();
        // Filters are installed on first use and set again only when the editable holds a
        // different array.
        if (filters != this.filters) {
            s.setFilters(this.filters);
        }
        updating = false;
    }

}
