/*
 * Limits how many digits may follow the first '.' in a field. After each edit it copies the text
 * and cuts everything past the allowed position, and it writes the shorter text back only when
 * something was actually cut.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;

public class DecimalPlacesWatcher extends SimpleTextWatcher {

    private final int decimalPlaces;

    public DecimalPlacesWatcher(int decimalPlaces) {
        if (decimalPlaces < 0) {
            decimalPlaces = 0;
        }
        this.decimalPlaces = decimalPlaces;
    }

    static int indexOfDecimalPoint(final String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '.') {
                return i;
            }
        }
        return -1;
    }

    private void replaceText(final Editable editable, final StringBuilder newText) {
        editable.clear();
        editable.append(newText);
    }

    boolean truncateDecimals(final StringBuilder sb) {
        final int dotIndex = indexOfDecimalPoint(sb.toString());
        if (dotIndex >= 0) {
            final int truncateAt = computeCutPosition(dotIndex);
            if (truncateAt < sb.length()) {
                sb.delete(truncateAt, sb.length());
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterTextChanged(final Editable editableText) {
        StringBuilder sb = new StringBuilder(editableText);
        if (truncateDecimals(sb)) {
            replaceText(editableText, sb);
        }
    }

    int computeCutPosition(final int dotPosition) {
        // With 2 places and the dot at index 2, the cut falls at 5, so "12.345" becomes "12.34".
        // With 0 places the cut falls at the dot itself, so "12.5" becomes "12" and the dot goes
        // too.
        return dotPosition + (decimalPlaces == 0 ? 0 : 1) + decimalPlaces;
    }
}
