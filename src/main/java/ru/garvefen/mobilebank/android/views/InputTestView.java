/*
 * Builds a debug view that turns one JSON-described form field into a live input. The JSON is
 * mapped to a FormField, and InputFieldFactory builds a ParameterView that is placed in the
 * container. Every value change refreshes a key=value dump and sets the background to the ok or
 * fail color, depending on validity. The info icon opens a dialog with the indented source JSON,
 * and parse or creation failures replace the title with an error message on the error color.
 */
package ru.garvefen.mobilebank.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.form.field.FormField;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.views.field.InputFieldFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;

public class InputTestView extends FrameLayout {

    private final String TAG = "InputTestView";

    private final int errorColor = 0xffe0b3ff;
    private final int okColor = 0xffaeffb6;
    private final int failColor = 0xffff5b5b;

    /**
     * Kept as a field because addInputView needs it during construction.
     */
    private final InputFieldFactory factory;

    private View mainView;
    private TextView titleView;
    private View infoIcon;
    private FrameLayout inputContainer;
    private TextView valueView;

    public InputTestView(Context context, String title,
                         String inputJson, InputFieldFactory factory) {
        super(context);
        this.factory = factory;
        // Inflation must come before setup, since setup writes to the views that bindViews looks
        // up. The factory is assigned first for the same reason.
        inflateLayout();
        setup(title, inputJson);
    }

    private void bindViews() {
        mainView = findViewById(R.id.view_main);
        titleView = (TextView) findViewById(R.id.text_title);
        infoIcon = findViewById(R.id.image_info);
        inputContainer = (FrameLayout) findViewById(R.id.view_input);
        valueView = (TextView) findViewById(R.id.text_value);
    }

    /**
     * Re-serialises the text with a two-space indent when it parses as a JSON object. Anything
     * else, such as an array or malformed text, is returned unchanged.
     */
    private String prettyJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            json = obj.toString(2);
        } catch (JSONException e) {
            // do nothing
        }
        return json;
    }

    /**
     * Returns null instead of an empty string for a null map. Otherwise it writes one key=value
     * line per entry in the map's iteration order; for example, {amount=10} gives "amount=10\n".
     */
    private String formatValues(Map<String, String> values) {
        if (values == null) return null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append("=").
                    append(e.getValue()).append("\n");
        }
        return sb.toString();
    }

    private void inflateLayout() {
        // Attaching to this FrameLayout as root makes the inflated children reachable through this
        // view's findViewById in bindViews.
        LayoutInflater.from(getContext()).
                inflate(R.layout.view_input_test, this, true);
        bindViews();
    }

    private void showJson(String json, View view) {
        DialogUtils.showOkTextDialog(getContext(), "JSON", prettyJson(json), null);
    }

    /**
     * Runs once right after the input is added and again on every value change, so the dump and
     * color follow the field's current state.
     */
    private void showValue(ParameterView view) {
        valueView.setText(formatValues(view.getValues()));
        mainView.setBackgroundColor(view.isValid() ? okColor : failColor);
    }

    private void setup(String title, final String inputJson) {
        titleView.setText(title);
        // The dialog shows the raw input even when parsing fails, so a broken definition can still
        // be inspected.
        infoIcon.setOnClickListener(v -> showJson(inputJson, v));

        FormField field = null;
        try {
            field = JsonMapper.getMapper().readValue(inputJson, FormField.class);
        } catch (IOException e) {
            String msg = "Cannot parse input from JSON: "+inputJson;
        }
        // A parse exception leaves field null, and a mapper that returns null also lands in this
        // error branch.
        if (field == null) {
            showError("Cannot parse input from JSON");
        } else {
            addInputView(field);
        }
    }

    private void addInputView(FormField input) {
        ParameterView view = factory.createField(getContext(), input);
        // The factory could not build a view for this input, so the container stays empty.
        if (view == null) {
            showError("Cannot create input view from input parameter");
            return;
        }
        inputContainer.addView(view.getView());
        view.setOnValueChangeListener(v -> showValue(v));
        showValue(view);
    }

    /**
     * Error reporting reuses the title line, which overwrites the caller's title.
     */
    private void showError(String errorMessage) {
        titleView.setText(errorMessage);
        mainView.setBackgroundColor(errorColor);
    }
}
