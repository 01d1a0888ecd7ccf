/*
 * Phone-number input that formats its text with a TextWatcher from TextWatcherFactory. That
 * watcher can be swapped for a max-length variant or, for some bank flavors, a template mask.
 * activeWatcher tracks the last attached watcher so that a replacement can detach it.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.ui.input.TemplateMaskWatcher;
import ru.garvefen.mobilebanksdk.ui.input.TextWatcherFactory;

public class PhoneNumberEditText extends CustomEditText {
    private TextWatcher activeWatcher;
    private TextWatcher formatWatcher;

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInput();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInput();
    }

    private void attachWatcher(TextWatcher watcher) {
        activeWatcher = watcher;
        addTextChangedListener(watcher);
    }

    protected void initInput() {
        setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // In the layout editor no watcher is attached, so formatWatcher stays null there.
        if (isInEditMode()) {
            return;
        }

        formatWatcher = TextWatcherFactory.createWatcher(this);
        attachWatcher(formatWatcher);
    }

    public int getLength() {
        return super.getText().toString().replaceAll("[^[\\d]]", "").length();
    }

    public Editable getNormalizeText() {
        // Keeps digits plus a leading plus sign: "+7 (912) 345" becomes "+7912345", and "8-912"
        // becomes "8912".
        String text = super.getText().toString().replaceAll("((?<!^)[^0-9]|^[^0-9+])", "");
        return new Editable.Factory().newEditable(text);
    }

    public void setMaxLength(int maxLength) {
        // Both watchers are detached because setPattern may have left a different one active;
        // removing a watcher that is not attached does nothing.
        if (activeWatcher != null) {
            removeTextChangedListener(activeWatcher);
        }
        if (formatWatcher != null) {
            removeTextChangedListener(formatWatcher);
        }
        formatWatcher = TextWatcherFactory.createWatcherWithMaxLength(this, maxLength);
        attachWatcher(formatWatcher);
    }

    public void setPattern(String pattern) {
        if (formatWatcher != null) {
            removeTextChangedListener(formatWatcher);
        }
        // For any other flavor the previous format watcher is removed and nothing replaces it.
        if (BankFlavor.getCurrent() == BankFlavor.AVERS
                || BankFlavor.getCurrent() == BankFlavor.FINANCE
                || BankFlavor.getCurrent() == BankFlavor.SGB) {
            formatWatcher = new TemplateMaskWatcher(pattern);
            attachWatcher(formatWatcher);
        }
    }

}
