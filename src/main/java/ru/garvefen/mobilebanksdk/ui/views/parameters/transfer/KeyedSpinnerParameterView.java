/*
 * Shows a spinner of labels, each paired by index with a key that becomes the submitted value. The
 * constructor prepends a placeholder pair (a null key and a placeholder label) and checks that
 * both lists have the same length. It then inflates the spinner into the inherited container and
 * selects the default key. Every selection change notifies the listener and re-runs validation
 * against the selected key. getValues and getHumanValues read the key and label at the spinner's
 * current position, so keys and labels must stay aligned index for index.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Widget containing spinner with human-readable values attached to keys
 */
@Deprecated
public class KeyedSpinnerParameterView extends ErrorParameterView<Validator<String>> {

    private Spinner spinner;
    /**
     * Keys and labels are parallel lists; after construction, index 0 holds the placeholder in
     * both.
     */
    private List<String> keys;
    private List<String> labels;
    private ValueChangeListener valueChangeListener;
    private String parameterId;
    private List<Validator<String>> validators;
    private String defaultValue;

    public KeyedSpinnerParameterView(Context context, int titleId, String paramID,
                                     int keysArrayId, int labelsArrayId) {
        // The resource arrays are wrapped in ArrayList because addPlaceholder inserts into both
        // lists, and a fixed-size Arrays.asList view would throw UnsupportedOperationException on
        // that insert.
        this(context, titleId, paramID, new ArrayList(
                Arrays.asList(context.getResources().getStringArray(keysArrayId))),
            new ArrayList(Arrays.asList(context.getResources().getStringArray(labelsArrayId))), null);
    }

    public KeyedSpinnerParameterView(Context context, int titleId,
                                     String paramID, List<String> keys,
                                     List<String> labels, String defaultValue) {
        this(context, StringUtils.getString(context, titleId), paramID, keys, labels, defaultValue);
    }

    public KeyedSpinnerParameterView(Context context, String title,
                                     String paramID, List<String> keys,
                                     List<String> labels, String defaultValue) {
        super(context, title, paramID);
        parameterId = paramID;

        // Copy labels when the same list is passed as keys, so the placeholder is not added twice
        this.keys = keys;
        this.labels = keys == labels ? new ArrayList<>(labels) : labels;
        this.defaultValue = defaultValue;

        // The caller's key list is modified in place. Example: keys [a, b] and labels [A, B]
        // become [null, a, b] and [placeholder, A, B].
        addPlaceholder(keys, this.labels, null);

        // Checked after both lists gained the placeholder, so input lists of equal size still
        // compare equal here.
        if (keys.size() != labels.size()) {
            throw new IllegalStateException("Keys count must be the same as values count.");
        }

        initView();
    }

    private void initView() {
        // Inflates into container, which ErrorParameterView's constructor has already set up.
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterSpinner, container);
        spinner = (Spinner) findViewById(ViewIds.spinner);

        ArrayAdapter adapter = new ArrayAdapter<String>(
                getContext(), LayoutIds2.spinnerItem, labels);

        adapter.setDropDownViewResource(LayoutIds2.spinnerDropdownItem);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(KeyedSpinnerParameterView.this);
                }

                // Validation runs on every selection, so validators see the null key whenever the
                // placeholder is chosen.
                KeyedSpinnerParameterView.this.isValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(KeyedSpinnerParameterView.this);
                }

                KeyedSpinnerParameterView.this.isValid();
            }
        });

        // A null default matches the placeholder's null key and leaves the placeholder selected.
        selectValue(defaultValue);
    }

    /**
     * Adds placeholder values for spinner.
     * @param keyList keys list
     * @param valueList values list
     * @param placeholder null or non-empty string
     */
    private void addPlaceholder(List<String> keyList, List<String> valueList, String placeholder) {
        // The null key pairs with the placeholder label, so choosing the placeholder submits null
        // for this parameter.
        keyList.add(0, null);
        valueList.add(0, StringUtils.isNotEmpty(placeholder)
                ? placeholder
                : getContext().getString(StringIds.spinnerPlaceholder));
    }

    /**
     * Creates simple yearly parameter for last 30 years starting from current year.
     * @return parameter for choosing simple years.
     */
    public static KeyedSpinnerParameterView createYearParameter(Context context, int titleId, String paramID) {
        // Example: if the current year is Y, the keys and labels run Y, Y-1, and so on down to
        // Y-29, newest first.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        List<String> values = new ArrayList<>(30);
        for (int i = 0; i < 30; i++) {
            values.add(String.valueOf(year - i));
        }

        // The same list is passed as both keys and labels, and the constructor copies the labels
        // so each list gets exactly one placeholder.
        return new KeyedSpinnerParameterView(
                context, titleId, paramID, values, values, null);
    }

    private void selectValue(String value) {
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);

            // The identity check lets a null value match the null placeholder key. The loop does
            // not stop at a match, so with duplicate keys the last matching index ends up
            // selected. A value with no match leaves the current selection unchanged.
            if (value == key || value != null && value.equals(key)) {
                spinner.setSelection(i);
            }
        }
    }

    @Override
    public boolean isValid() {
        int selectedItemPosition = spinner.getSelectedItemPosition();
        // Position 0 yields the placeholder's null key, and that null is what the validators
        // receive.
        String selectedValue = keys.get(selectedItemPosition);
        String errorString = BaseTransferParameterView.validate(getContext(), validators, selectedValue);
        setError(errorString);

        // The view counts as valid only when validate returned no error string.
        return errorString == null;
    }

    @Override
    public ParameterView<Validator<String>> addValidator(Validator<String> validator) {
        if (validators == null) {
            // Created lazily; until the first validator is added, the list stays null and is
            // passed to validate as null.
            validators = new ArrayList<>(3);
        }

        validators.add(validator);
        return this;
    }

    @Override
    public void applyPresetValues(Map<String, String> values) {
        // A missing key gives null, which selects the placeholder.
        String value = values.get(parameterId);
        selectValue(value);
    }

    @Override
    public List<ParameterItem.HumanValue> getHumanValues() {
        // The selected label is previewed through TextParameterView as plain text.
        return Collections.singletonList(new ParameterItem.HumanValue(getTitle(),
                labels.get(spinner.getSelectedItemPosition()),
            parameterId,
            TextParameterView.class)
        );
    }

    @Override
    public Map<String, String> getValues() {
        Map<String, String> values = new androidx.collection.ArrayMap<>(1);
        // Submits the key at the current position, which is null for the placeholder.
        values.put(parameterId, keys.get(spinner.getSelectedItemPosition()));
        return values;
    }

    @Override
    public void setOnValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;
    }
}
