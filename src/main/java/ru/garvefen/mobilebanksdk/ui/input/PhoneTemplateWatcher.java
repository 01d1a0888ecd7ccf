/*
 * Formats typed text as an international phone number after the pattern "+XXX XX XXX XX XX". It
 * adds a leading '+', inserts spaces where the pattern has them, and caps the digit count at
 * maxLength or, when none is given, at 12. A key listener on the field makes backspace after a
 * space remove both the space and the character before it. When the text is cut, a LengthFilter
 * pins the field to its current length; otherwise the filters are cleared.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

class PhoneTemplateWatcher implements TextWatcher {

    private String template = "+XXX XX XXX XX XX";
    private int defaultLength = 12;

    private boolean updating = false;
    private int maxLength = -1;

    PhoneTemplateWatcher(EditText editText) {
        installBackspaceHandler(editText);
    }

    PhoneTemplateWatcher(EditText editText, int len) {
        this.maxLength = len;
        installBackspaceHandler(editText);
    }

    private void installBackspaceHandler(final EditText editText) {
        editText.setOnKeyListener((v, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                if (end == start && end != 0) {
                    if (editText.getText().charAt(end - 1) == ' ') {
                        // With the cursor right after the space in "+123 ", backspace leaves
                        // "+12". Returning true stops the default deletion.
                        editText.getText().delete(end - 2, end);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private boolean trimToDigitCount(Editable s, int maxNumCount) {
        int trimIndex = 0;
        int numCount = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                numCount++;
            }
            if (numCount == maxNumCount) {
                trimIndex = i + 1;
            }
        }
        if (trimIndex > 0) {
            updating = true;
            s.replace(trimIndex, s.length(), "");
            updating = false;
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;

        //Sanitize phone number:
        if (s.length() == 1 && s.charAt(0) != '+') {
            s.insert(0, "+");
        }

        for (int i = 0; i < s.length() && i < template.length(); i++) {
            char templateChar = template.charAt(i);
            char phoneChar = s.charAt(i);

            // Where the pattern has a space but the text has a digit, a space is pushed in front
            // of that digit, so "+1234" becomes "+123 4". The index then jumps three positions
            // ahead, past the new space and that digit.
            if (templateChar == ' ' && "0123456789".indexOf(phoneChar) >= 0) {
                s.insert(i, " ");
                i += 2;
            }
        }

        boolean trimmed = false;

        // The limit is compared with the full length, including '+' and spaces, but
        // trimToDigitCount counts digits only.
        if (maxLength > 0) {
            if (s.length() > maxLength) {
                trimmed = trimToDigitCount(s, maxLength);
            } else {
                s.setFilters(new InputFilter[0]);
            }
        } else {
            if (s.length() > defaultLength) {
                trimmed = trimToDigitCount(s, defaultLength);
            } else {
                s.setFilters(new InputFilter[0]);
            }
        }
        if (trimmed) {
            s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
        }
    }
}
