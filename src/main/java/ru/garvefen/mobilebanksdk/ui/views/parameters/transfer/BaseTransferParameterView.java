/*
 * Base for input parameter views in a transfer form. It builds a vertical layout from the shared
 * parameter layout, then sets or hides the title. It then wraps itself in the parameter frame, and
 * getView hands out that frame instead of the view itself. Subclasses supply the values, the
 * human-readable values and change listening. The static helpers are shared: validate runs every
 * validator and merges their messages through joinValues, and BaseTransferView also uses
 * wrapInFrame. The info icon is shown only after setInfoMessage receives a non-empty message.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;

public abstract class BaseTransferParameterView<T extends Validator> extends LinearLayout implements ParameterView<T> {

    private CustomTextView titleView;
    private ImageView infoIcon;
    private View rootView;

    public BaseTransferParameterView(Context context, String title) {
        super(context);
        init(title);
    }

    protected String getTitle() {
        return titleView.getText().toString();
    }

    private void init(String title) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating into this attaches the layout's children directly to this view, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterView, this);
        titleView = (CustomTextView) findViewById(ViewIds.title);
        infoIcon = (ImageView) findViewById(ViewIds.infoIcon);

        if (title != null) {
            titleView.setText(title);
        } else {
            // A null title hides the title view; getTitle still reads that hidden view's text and
            // does not return null.
            titleView.setVisibility(GONE);
        }

        // The frame is built once here and now holds this view as its child, so callers must add
        // getView() to their layouts, not this.
        rootView = wrapInFrame(this);
    }

    @Override
    public abstract Map<String, String> getValues();

    @Override
    public abstract List<ParameterItem.HumanValue> getHumanValues();

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Puts a newline between items and none at the end, e.g. ["Too short", "Digits only"] gives
     * the two lines joined by one newline. A null or empty list returns null, not an empty string,
     * and validate relies on that null to mean no errors.
     */
    public static String joinValues(List<String> values) {
        if (values != null && !values.isEmpty()) {
            StringBuilder builder = new StringBuilder();

            boolean notFirst = false;
            for (String value : values) {
                if (notFirst) {
                    builder.append("\n");
                }
                builder.append(value);
                notFirst = true;
            }

            return builder.toString();
        }

        return null;
    }

    @Override
    public abstract void setOnValueChangeListener(ValueChangeListener listener);

    /**
     * Wraps the given view into the parameter frame layout.
     * @param view View to wrap with frame.
     */
    public static View wrapInFrame(View view) {
        // The frame is inflated with no parent, so its root comes back detached and the caller
        // must attach it. The view passed in must not already have a parent, or addView throws.
        final View frameView = LayoutInflater.from(view.getContext()).inflate(LayoutIds2.parameterFrame, null, false);
        final ViewGroup contentView = (ViewGroup) frameView.findViewById(ViewIds.frameContent);
        contentView.addView(view);
        return frameView;
    }

    private void showInfoDialog(String title, String message, View v) {
        DialogUtils.showMessage(getContext(), title, message);
    }

    /**
     * Collects the messages of every validator in list order, skips validators that return null,
     * and returns the messages joined by newlines. Both a null validator list and a run with no
     * messages give null, so null means the value passed.
     */
    public static <T> String validate(Context context, List<Validator<T>> validators, T value) {
        if (validators == null) {
            return null;
        }

        List<String> allErrors = new LinkedList<>();
        List<String> errors;

        for (Validator<T> validator : validators) {
            errors = validator.validate(context, value);
            if (errors != null) {
                allErrors.addAll(errors);
            }
        }

        return joinValues(allErrors);
    }

    public BaseTransferParameterView<T> setTitleAndMessage(int title, int message) {
        // Ids of zero or below count as absent and become null. A missing message hides the info
        // icon, while a missing title is just passed on as null.
        return setInfoMessage(title > 0 ? getContext().getString(title) : null, message > 0 ? getContext().getString(message) : null);

    }

    public BaseTransferParameterView<T> setInfoMessage(final String title, final String message) {

        // The click handler captures this title and message, so a later call replaces the handler
        // with the new pair.
        if (message != null && !message.isEmpty()) {
            infoIcon.setVisibility(VISIBLE);
            infoIcon.setOnClickListener((v) -> showInfoDialog(title, message, v));
        } else {
            infoIcon.setVisibility(GONE);
        }

        return this;
    }
}
