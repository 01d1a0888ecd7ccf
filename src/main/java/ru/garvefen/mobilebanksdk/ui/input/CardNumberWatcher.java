package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps card digits in groups of four separated by single spaces.
 */
public class CardNumberWatcher extends SimpleTextWatcher {

    public CardNumberWatcher(final EditText editText) {
        editText.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(editText, v, keyCode, event));
    }

    private boolean handleKeyEvent(EditText editText, View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            Editable t = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            boolean spaceBefore = end == start && end != 0 && t.charAt(end - 1) == ' ';
            deleteSpaceBefore(t, start, end);
            if (spaceBefore) {
                return true;
            }
        }
        // Returning false lets the default backspace handling run when no space was removed.
        return false;
    }

    void deleteSpaceBefore(final Editable t, final int start, final int end) {
        if (end == start && end != 0) {
            if (t.charAt(end - 1) == ' ') {
                t.delete(end - 2, end);
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable editableText) {
        regroupSpaces(editableText);
    }

    /**
     * Removes misplaced spaces and splits the number into groups of four
     * characters (e.g. 4444444444444 becomes 4444 4444 4444 4).
     */
    void regroupSpaces(final Editable s) {
        int i = 0;
        // The index only advances when nothing is deleted, because a deletion shifts the next
        // character into position i.
        while (i < s.length()) {
            if (' ' == s.charAt(i)) {
                // A space is removed if it is not at a group boundary (every 5th position) or is the last char
                if ((i + 1) % 5 != 0 || (i + 1) == s.length()) {
                    s.delete(i, i + 1);
                } else {
                    i++;
                }
            } else {
                // This character is not a space, so check the next one
                i++;
            }
        }
        // Spaces belong at 4, 9, 14, and so on; stepping by 5 accounts for each inserted space.
        // "44444" becomes "4444 4".
        i = 4;
        while (i < s.length()) {
            char cursor = s.charAt(i);
            if ("0123456789".indexOf(cursor) >= 0) {
                s.insert(i, " ");
            }
            i = i + 5;
        }
    }
}
