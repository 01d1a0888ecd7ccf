/*
 * Abstract base for editable form fields. It ties each field to its step definition and holds one
 * ValueChangeListener that subclasses call when the input changes. Activity results are ignored
 * unless a subclass overrides the handler.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Intent;
import android.view.View;

import ru.garvefen.mobilebanksdk.form.field2.LabeledField;
import ru.garvefen.mobilebanksdk.ui.mvp.ActivityResultListener;

public abstract class FormField implements ActivityResultListener {
    protected ValueChangeListener listener;
    private LabeledField stepField;

    public FormField(LabeledField step) {
        this.stepField = step;
    }

    public LabeledField getStep() {
        return stepField;
    }

    public abstract View getView();
    public abstract boolean isEmpty();
    public abstract boolean isValid();
    public abstract Object getValue();
    @Override public void onActivityResult(Intent data, int resultCode) {}

    public interface ValueChangeListener{
        void onValueChanged(FormField field);
    }
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setValueChangeListener(ValueChangeListener listener){
        this.listener = listener;
    }
    public abstract void setError(String message);
}
