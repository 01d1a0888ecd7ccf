/*
 * Caps the digit count of a phone number on top of the platform's phone formatting, then turns the
 * first two spaces of the formatted text into brackets. The limit is customLength when one is
 * given; otherwise it is 11 digits for text starting with '8' or "+7" and 15 for anything else.
 * Once text is cut, a LengthFilter pins the field to its current length, and while the text is
 * within the limit the filters are cleared.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;

class MobilePhoneWatcher extends PhoneNumberFormattingTextWatcher {

    private int mobileLength = 11;
    private int internationalLength = 15;

    private boolean updating = false;
    private int customLength = -1;

    MobilePhoneWatcher() {
        super();
    }

    MobilePhoneWatcher(int len) {
        super();
        this.customLength = len;
    }

    /**
     * Cuts the text just before the (maxNumCount+1)-th digit, so "123 4" with 3 keeps "123 ".
     * Returns true whenever at least maxNumCount digits exist, even if nothing is removed, and
     * false otherwise. updating is set so that the replace does not re-enter this logic.
     */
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
    public synchronized void afterTextChanged(Editable s) {
        if (updating) return;
        boolean trimmed = false;

        //Определили отдельно длину, или нет.
        if (customLength > 0) {
            if (customLength > 0) {
                if (s.length() > customLength) {
                    trimmed = trimToDigitCount(s, customLength);
                } else {
                    s.setFilters(new InputFilter[0]);
                }
            } else {
                s.setFilters(new InputFilter[0]);
            }
        } else {
            if (s.length() > mobileLength && (s.charAt(0) == '8' || (s.charAt(0) == '+' && s.charAt(1) == '7'))) {
                trimmed = trimToDigitCount(s, mobileLength);
            } else {
                if (s.length() > internationalLength) {
                    trimmed = trimToDigitCount(s, internationalLength);
                } else {
                    s.setFilters(new InputFilter[0]);
                }
            }
        }

        super.afterTextChanged(s);


        if (trimmed) {
            s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
        }

        int firstSpace = -1;
        int secondSpace = -1;

        // A '(' or ')' already present means the text is bracketed, so nothing more is changed.
        // Otherwise the loop finds the positions of the first two spaces.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(' || c == ')') {
                return;
            }
            if (c == ' ') {
                if (firstSpace < 0) {
                    firstSpace = i;
                } else {
                    secondSpace = i;
                    break;
                }
            }
        }

        if (firstSpace > 0 && secondSpace > 0) {
            s.replace(firstSpace, firstSpace + 1, "(");
            s.replace(secondSpace, secondSpace + 1, ")");
        }
    }
}
