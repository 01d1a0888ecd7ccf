/*
 * Text field that debounces typing and reports the current text to a TextInputListener after a
 * pause of delayMs. A report is scheduled only when the text is, or just was, at least minLength
 * characters long.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;

public class SuggestionEditText extends CustomEditText {
    private Handler handler;
    private SearchRunnable searchTask;
    private int delayMs = 1000;
    private int minLength = 3;
    private int lastLength = 0;
    private TextInputListener listener;

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatcher();
    }

    public SuggestionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWatcher();
    }

    private void setupWatcher() {
        if (isInEditMode()) {
            return;
        }
        handler = new Handler();
        searchTask = new SearchRunnable();
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Cancels any pending report so that only the last edit in a burst fires.
                handler.removeCallbacksAndMessages(null);
                // With minLength 3, going from "abc" to "ab" still schedules a report because
                // lastLength was 3, so the listener sees the shorter text; going on to "a"
                // schedules nothing.
                if (lastLength >= minLength || editable.length() >= minLength) {
                    handler.postDelayed(searchTask, delayMs);
                }
                lastLength = editable.length();
            }
        });
    }

    public void setTextInputListener(final TextInputListener listener) {
        this.listener = listener;
    }

    private class SearchRunnable implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                // Reads the text when the task runs, not when the edit happened.
                listener.onTextInput(getText());
            }
        }
    }

    public interface TextInputListener {
        void onTextInput(final Editable text);
    }
}
