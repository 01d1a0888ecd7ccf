/*
 * Adds an error line to a transfer parameter view. The constructor inflates a layout that holds a
 * container for the subclass's own input widgets and a text view for errors. Subclasses inflate
 * their widgets into container after the super constructor returns. They send both local
 * validation results and server validation errors through setError, which shows or hides the error
 * line.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Parameter view configured with error text view.
 */
public abstract class ErrorParameterView<T extends Validator> extends BaseTransferParameterView<T> {

    private TextView errorView;
    /**
     * Set during construction, so a subclass constructor can inflate into it as soon as super
     * returns.
     */
    protected ViewGroup container;
    /**
     * Matched against ValidationError ids; when null, handleError never claims an error.
     */
    private final String parameterId;

    public ErrorParameterView(Context context, String title) {
        this(context, title, null);
    }

    public ErrorParameterView(Context context, String title, String parameterId) {
        super(context, title);
        this.parameterId = parameterId;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterError, this);
        container = (ViewGroup) findViewById(ViewIds.container);
        errorView = (TextView) findViewById(ViewIds.errorText);
    }

    @Override
    public abstract List<ParameterItem.HumanValue> getHumanValues();

    @Override
    public abstract Map<String, String> getValues();

    @Override
    public abstract void setOnValueChangeListener(ValueChangeListener changeListener);

    @Override
    public boolean handleError(ValidationError error) {
        // A true result means the error belongs to this parameter; false means this view ignored
        // it.
        boolean handled = parameterId != null && parameterId.equals(error.getId());
        if (handled) {
            setError(error.getMessage());
        }

        return handled;
    }

    protected void setError(String error) {
        errorView.setText(error);
        // An empty message hides the line instead of leaving an empty gap below the input.
        errorView.setVisibility(StringUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
