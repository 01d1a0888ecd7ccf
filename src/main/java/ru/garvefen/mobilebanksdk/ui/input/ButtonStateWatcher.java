/*
 * Enables a ContinueButton only while every watched field holds text. On each edit it scans the
 * fields in order, sets state 0 at the first empty one, and otherwise sets 1, which is also the
 * result when no fields were passed.
 */
package ru.garvefen.mobilebanksdk.ui.input;

import android.text.Editable;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

public class ButtonStateWatcher extends SimpleTextWatcher {

    ContinueButton button;
    EditText [] fields;

    public ButtonStateWatcher(ContinueButton button, EditText ... fields) {
        this.button = button;
        this.fields = fields;
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (EditText e : fields) {
            if (e.length() <= 0) {
                button.setButtonState(0);
                return;
            }
        }
        button.setButtonState(1);
    }
}
