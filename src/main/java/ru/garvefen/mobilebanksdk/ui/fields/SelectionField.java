/*
 * An editable single-choice field. Its only state is selectedIndex, an index into
 * selectField.selectionList; showSelection sets it and switches between the placeholder and the
 * selected label. Construction preselects the item whose value equals defaultValue. Tapping either
 * text view opens an OptionsDialog, whose click returns to onClick. onClick maps the dialog
 * position back to a list index, updates the display and notifies the listener.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.SelectionItem;
import ru.garvefen.mobilebanksdk.form.field2.SelectField;
import ru.garvefen.mobilebanksdk.dialog2.OptionsDialog;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class SelectionField extends BaseStepView implements DialogInterface.OnClickListener {
    private CustomTextView placeholderView;
    private CustomTextView selectedView;
    private SelectField selectField;

    /**
     * -1 means nothing is chosen; getValue, isEmpty and isValid all test this sign.
     */
    private int selectedIndex = -1;

    private FragmentManager fragmentManager;

    public SelectionField(Context context, FragmentManager fragmentManager, SelectField stepField) {
        super(context, stepField);

        this.fragmentManager = fragmentManager;
        this.selectField = stepField;

        setContentLayout(LayoutIds2.fieldSelection);

        placeholderView = view.findViewById(ViewIds.placeholder);
        selectedView = view.findViewById(ViewIds.value);

        // The layout's placeholder text is replaced only by a non-empty placeholder.
        if (stepField.placeholder != null && !stepField.placeholder.isEmpty()) {
            placeholderView.setText(stepField.placeholder);
        }

        // This runs while the field is still being constructed, so the initial selection notifies
        // no listener.
        showSelection(findSelectedIndex());

        // Only one of the two views is visible at a time, so both open the dialog.
        placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });


        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Returns the first item whose value equals defaultValue. It gives -1 when the default is null
     * or no item matches.
     */
    private int findSelectedIndex() {
        if (selectField.defaultValue != null) {
            List<SelectionItem> selectionList = selectField.selectionList;

            for (int i = 0; i < selectionList.size(); i++) {
                if (selectField.defaultValue.equals(selectionList.get(i).getValue())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Does nothing without a fragment manager or when there are no options. Items with a null
     * value are left out of the dialog and null labels show as empty strings, so dialog positions
     * need remapping in onClick.
     */
    private void showDialog() {
        if (fragmentManager != null
                && selectField.selectionList != null
                && !selectField.selectionList.isEmpty()) {
            List<String> options = new LinkedList<>();

            for (SelectionItem item : selectField.selectionList) {
                if (item.getValue() != null) {
                    options.add(item.getLabel() == null ? "" : item.getLabel());
                }
            }

            OptionsDialog dialog = OptionsDialog.newInstance(options, selectField.label);
            dialog.setClickListener(this);
            dialog.show(fragmentManager, null);
        }
    }

    private void showSelection(int newSelectedPosition) {
        selectedIndex = newSelectedPosition;

        if (selectedIndex >= 0) {
            selectedView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);

            // Shows the label of the chosen item in place of the placeholder.
            selectedView.setText(selectField.selectionList.get(selectedIndex).getLabel());
        } else {
            placeholderView.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getValue() {
        if (selectedIndex < 0) {
            return null;
        }

        return selectField.selectionList.get(selectedIndex).getValue();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        return selectedIndex < 0;
    }

    @Override
    public boolean isValid() {
        return !selectField.required || selectedIndex >= 0;
    }

    /**
     * The dialog's position counts only items with a non-null value and is mapped back to the
     * index into selectionList.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = -1;
        // The && makes shown advance only for items with a value. For the list [A(null value), B,
        // C] the dialog shows B and C. With which 1, A is skipped, B sets shown to 0 and C sets
        // shown to 1, so index becomes 2. A position past the last shown item leaves index at -1,
        // which clears the selection.
        for (int i = 0, shown = -1; i < selectField.selectionList.size(); i++) {
            if (selectField.selectionList.get(i).getValue() != null && ++shown == which) {
                index = i;
                break;
            }
        }
        showSelection(index);

        // The listener is notified even when the same item is chosen again.
        if (listener != null) {
            listener.onValueChanged(this);
        }
    }
}
