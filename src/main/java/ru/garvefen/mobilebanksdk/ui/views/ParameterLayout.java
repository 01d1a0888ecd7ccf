/*
 * Builds a vertical form from a list of Parameter objects, choosing a field view by each
 * parameter's type, wrapping it in an inflated item layout and appending it. The editable flag is
 * read once from XML attributes and passed to every field created later. Created fields are kept
 * in parameterViews, so a change listener set before or after addParameters reaches all of them.
 * Access attributes are handed to storage fields only when they are created, so
 * setAccessAttributes must run before addParameters to affect them.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StyleableIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.views.fields.AmountParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.DateParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.MonthYearParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.PhoneParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.SelectParameterView;
import ru.garvefen.mobilebanksdk.ui.views.fields.StorageFieldView;
import ru.garvefen.mobilebanksdk.ui.views.fields.TextParameterView;

public class ParameterLayout extends LinearLayout {
    /**
     * Live list of every field added so far, in the order added; getParametersViews hands out this
     * same list.
     */
    private List<ParameterView> parameterViews = new LinkedList<>();
    /**
     * Stays true when the XML attribute is absent.
     */
    private boolean editable = true;
    private ParameterView.ChangeListener valueListener;
    /**
     * Stays null until setAccessAttributes is called; only storage fields receive it.
     */
    private String[] accessAttributes;

    public ParameterLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setupView();
    }

    public ParameterLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        setupView();
    }

    private ParameterView createParameterView(final Parameter param,
                                              final PermissionHandler permissionRequester,
                                              final IntentLauncher resultRequester,
                                              boolean editable) {
        // A null entry yields null, which addParameters skips.
        if (param == null) {
            return null;
        }

        // A parameter with no type falls back to a plain text field, the same as STRING, DIGITS,
        // EMAIL and any unlisted type.
        if (param.getType() == null) {
            return new TextParameterView(getContext(), param, editable);
        }
        switch (param.getType()) {
            case PHONE:
                return new PhoneParameterView(getContext(), param, permissionRequester,
                        resultRequester, editable);
            case DATE:
                return new DateParameterView(getContext(), param, editable);
            case MONTH_YEAR:
                return new MonthYearParameterView(getContext(), param, editable);
            case SELECT:
                return new SelectParameterView(getContext(), param, editable);
            case STORAGE:
                // Storage fields get the accessAttributes value current at this moment; a later
                // setAccessAttributes call does not reach them.
                return new StorageFieldView(getContext(), param, resultRequester, accessAttributes, editable);
            case MONEY:
                return new AmountParameterView(getContext(), param, editable);
            case STRING:
            case DIGITS:
            case EMAIL:
            default:
                return new TextParameterView(getContext(), param, editable);
        }
    }

    private View wrapParameterView(final ParameterView view) {
        // Inflated with attachToRoot false, so the item gets this layout's layout params but is
        // added only by the caller's addView.
        View result = LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterItem, this, false);
        ViewGroup container = result.findViewById(ViewIds.parameterContainer);
        container.addView(view);
        return result;
    }

    private void setupView() {
        setOrientation(LinearLayout.VERTICAL);
        // Only in the layout editor, shows a coloured placeholder with the class name instead of
        // real fields.
        if (isInEditMode()) {
            setBackgroundColor(ContextCompat.getColor(getContext(),
                    AppColors.backgroundColor));
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(layoutParams);
            textView.setText(this.getClass().getSimpleName());
            addView(textView);
        }
    }

    private void readAttributes(final AttributeSet attrs) {
        Resources.Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, StyleableIds.parameterLayoutStyleable,
                0, 0);
        try {
            editable = a.getBoolean(StyleableIds.editableAttr, editable);
        } finally {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    public void addParameters(final List<Parameter> params,
                              final PermissionHandler permissionRequester,
                              final IntentLauncher resultRequester) {
        // A null list adds nothing; repeated calls append to the fields already present.
        if (params == null) {
            return;
        }
        for (Parameter param : params) {
            final ParameterView parameterView = createParameterView(param, permissionRequester, resultRequester, editable);
            if (parameterView == null) {
                continue;
            }

            // Applies the current listener, which may be null, so fields added after
            // setOnValueChangeListener still report changes.
            parameterView.setOnValueChangeListener(valueListener);

            parameterViews.add(parameterView);

            addView(wrapParameterView(parameterView));
        }
    }

    public List<ParameterView> getParametersViews() {
        return parameterViews;
    }

    public void setAccessAttributes(final String[] attributes) {
        this.accessAttributes = attributes;
    }

    /**
     * Stores the listener for future fields and pushes it to every existing one, so the order of
     * this call and addParameters does not matter.
     */
    public void setOnValueChangeListener(final ParameterView.ChangeListener listener) {
        valueListener = listener;
        for (ParameterView view : parameterViews) {
            view.setOnValueChangeListener(listener);
        }
    }
}
