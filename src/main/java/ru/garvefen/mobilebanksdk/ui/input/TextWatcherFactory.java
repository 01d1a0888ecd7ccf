/*
 * Chooses a phone-number watcher by the current bank flavor. BOA gets PhoneTemplateWatcher, which
 * also installs a backspace key listener on the field, and any other flavor gets
 * MobilePhoneWatcher, which does not use the field.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.text.TextWatcher;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.BankFlavor;

public class TextWatcherFactory {
    public static TextWatcher createWatcher(EditText editText) {
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            return new PhoneTemplateWatcher(editText);
        } else {
            return new MobilePhoneWatcher();
        }
    }

    public static TextWatcher createWatcherWithMaxLength(EditText editText, int maxLength) {
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            return new PhoneTemplateWatcher(editText, maxLength);
        } else {
            return new MobilePhoneWatcher(maxLength);
        }
    }
}
