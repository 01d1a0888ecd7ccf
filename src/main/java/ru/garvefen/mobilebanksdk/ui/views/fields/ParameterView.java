package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionHandler;

/**
 * Base of the fields that ParameterLayout builds for a payment's parameters, one field for each
 * {@link Parameter}. A field shows the parameter's stored value, lets the user edit it and gives
 * back the edited value to send ({@link #getEditedValue()}) and a text to show the user
 * ({@link #getUserRepresentationValue()}).
 * <p>
 * The content is built by {@link #initView()} the first time the field is attached to a window,
 * so subclasses may finish their own constructors first. Before that, subclasses answer from the
 * parameter's stored value.
 */
public abstract class ParameterView extends LinearLayout {

    /**
     * Told every time the value of a field changes.
     */
    public interface ChangeListener {
        void onValueChanged(ParameterView view);
    }

    private final Parameter parameter;
    protected final PermissionHandler permissionRequester;
    protected final IntentLauncher requester;
    protected final boolean isEditable;
    protected ChangeListener valueChangeListener;
    private boolean initialized = false;

    public ParameterView(Context context, Parameter parameter, PermissionHandler permissionRequester,
                         IntentLauncher requester, boolean isEditable) {
        super(context);
        setOrientation(VERTICAL);
        this.parameter = parameter;
        this.permissionRequester = permissionRequester;
        this.requester = requester;
        this.isEditable = isEditable;
    }

    /**
     * Builds the field's content into this view and shows the parameter's stored value.
     */
    protected abstract void initView();

    /**
     * True when the user has given (or the parameter holds) a value.
     */
    public abstract boolean hasValue();

    /**
     * The value as it is sent to the server.
     */
    public abstract String getEditedValue();

    /**
     * The value as the user reads it.
     */
    public abstract String getUserRepresentationValue();

    /**
     * Rebuilds the content from the parameter. By default the content is built anew.
     */
    protected void refreshView() {
        initView();
    }

    /**
     * Shows the parameter's stored value again, dropping what the user typed. Does nothing before
     * the content is built, as building it shows the stored value anyway.
     */
    protected void restoreValue() {
        if (initialized) {
            removeAllViews();
            refreshView();
            applyEditable(this);
        }
    }

    /**
     * A field is valid when it has a value.
     */
    public boolean isValid() {
        return hasValue();
    }

    public Parameter getParameter() {
        return parameter;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setOnValueChangeListener(ChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * Tells the listener, if any, that the value changed.
     */
    protected void notifyValueChanged() {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            initView();
            applyEditable(this);
        }
    }

    /**
     * A field that is not editable keeps its views but takes no input.
     */
    private void applyEditable(View view) {
        if (isEditable) {
            return;
        }
        view.setEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyEditable(group.getChildAt(i));
            }
        }
    }
}
