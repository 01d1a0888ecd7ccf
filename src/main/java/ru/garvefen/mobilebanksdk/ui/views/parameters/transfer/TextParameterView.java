/*
 * Displays a read-only title and text value for a preview entry, such as the HumanValue rows built
 * by the editable parameter views. The text comes from a HumanValue tagged with TextParameterView.
 * It can later be replaced by an OperationDetail with the same id, formatted through ParamViews.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.support.ParamViews;

/**
 * Not modifiable view parameter, represents a plain text.
 */
public class TextParameterView extends BaseTransferView {

    private TextView valueView;
    private ParameterItem.HumanValue parameter;

    public TextParameterView(Context context) {
        // Shown with a frame by default.
        this(context, true);
    }

    public TextParameterView(Context context, String label, String value,
                                    String paramId, boolean showFrame) {
        this(context, new ParameterItem.HumanValue(label, value, paramId, TextParameterView.class), showFrame);
    }

    public TextParameterView(Context context, ParameterItem.HumanValue parameter, boolean showFrame) {
        this(context, showFrame);
        setParameter(parameter);
    }

    public TextParameterView(Context context, boolean showFrame) {
        super(context, showFrame);
        // initView runs before the delegating constructors call setParameter, so valueView exists
        // when the text is set.
        initView();
        setOrientation(VERTICAL);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterText, this);
        valueView = (TextView) findViewById(ViewIds.parameterValue);
    }

    @Override
    public void setParameter(ParameterItem.HumanValue parameter) {
        // Compares class objects exactly, so a value tagged for another item view is rejected with
        // an exception.
        if (parameter.getOutputClass() != TextParameterView.class) {
            throw new IllegalStateException("It is not my parameter.");
        }

        this.parameter = parameter;
        setTitle(parameter.title);
        valueView.setText((String) parameter.value);
    }

    @Override
    public boolean handleOutput(OperationDetail parameter) {
        // Ignores details until setParameter has stored a value, then matches them by its id; only
        // the value text changes and the title is kept.
        if (this.parameter != null && this.parameter.id.equals(parameter.getId())) {
            valueView.setText(ParamViews.formatParamValue(getContext(), parameter));
            return true;
        }

        return false;
    }
}
