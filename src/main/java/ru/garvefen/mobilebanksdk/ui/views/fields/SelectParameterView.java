/*
 * Shows a SELECT parameter as a spinner of labels whose positions match the indexes of the
 * parameter's selection list. Before the content is built, the selected item is found by matching
 * the stored value against the items; afterwards it is the item at the spinner's position.
 * hasValue, the sent value and the shown label all go through getSelectedItem, so they always
 * refer to the same item.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.model.SelectionItem;

/**
 * Drop-down field of a SELECT parameter. It lists the labels of the parameter's selection list,
 * sends the chosen item's value and shows its label. The stored value picks the first selection.
 */
public class SelectParameterView extends ParameterView {

    private Spinner spinner;

    public SelectParameterView(Context context, Parameter p, boolean isEditable) {
        super(context, p, null, null, isEditable);
    }

    private List<SelectionItem> getItems() {
        List<SelectionItem> items = getParameter().getSelectionList();
        // A null selection list is treated as empty, so the loops and size checks below need no
        // null tests.
        return items != null ? items : Collections.<SelectionItem>emptyList();
    }

    /**
     * Index of the item holding the parameter's stored value, or -1.
     */
    private int indexOfStoredValue() {
        List<SelectionItem> items = getItems();
        String value = getParameter().getValue();
        for (int i = 0; i < items.size(); i++) {
            // A null stored value matches nothing. With duplicate values the lowest index wins:
            // values x, y, y with stored value y give 1.
            if (value != null && value.equals(items.get(i).getValue())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.selectParameterView, this);
        TextView titleView = (TextView) findViewById(ViewIds.parameterTitle);
        spinner = (Spinner) findViewById(ViewIds.spinner);
        titleView.setText(getParameter().getName());

        // Labels are added in list order, so spinner position i stands for item i of getItems().
        List<String> labels = new ArrayList<>();
        for (SelectionItem item : getItems()) {
            labels.add(item.getLabel());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), LayoutIds2.spinnerItem, labels);
        adapter.setDropDownViewResource(LayoutIds2.spinnerDropdownItem);
        spinner.setAdapter(adapter);

        int index = indexOfStoredValue();
        // With no match (-1) the selection is left to the spinner's own default.
        if (index >= 0) {
            spinner.setSelection(index);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyValueChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private SelectionItem getSelectedItem() {
        if (spinner == null) {
            int index = indexOfStoredValue();
            return index >= 0 ? getItems().get(index) : null;
        }
        int position = spinner.getSelectedItemPosition();
        // The range check turns a position outside the list, such as -1 when nothing is selected,
        // into null. With three items, position 1 gives the second item.
        return position >= 0 && position < getItems().size() ? getItems().get(position) : null;
    }

    @Override
    public boolean hasValue() {
        return getSelectedItem() != null;
    }

    @Override
    public String getEditedValue() {
        SelectionItem item = getSelectedItem();
        return item != null ? item.getValue() : null;
    }

    @Override
    public String getUserRepresentationValue() {
        SelectionItem item = getSelectedItem();
        return item != null ? item.getLabel() : null;
    }
}
