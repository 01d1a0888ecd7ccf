/*
 * Shows a step's label, its initial checked state and an optional description in the checkbox
 * layout. It implements FieldView rather than FormField and keeps no reference to the checkbox. As
 * a result it neither reports toggles nor exposes the checked value.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class CheckboxField implements FieldView {
    private View view;

    public CheckboxField(Context context, ru.garvefen.mobilebanksdk.form.field2.CheckboxField step) {
        this.view = LayoutInflater.from(context).inflate(LayoutIds2.checkboxField, null);
        CustomTextView titleView = (CustomTextView) view.findViewById(ViewIds.fieldLabel);
        CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.fieldCheckbox);
        CustomTextView descriptionView = (CustomTextView) view.findViewById(ViewIds.fieldDescription);

        titleView.setText(step.label);
        checkBox.setChecked(step.value);
        // A missing or empty description hides its text view entirely.
        if (step.description == null || step.description.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(step.description);
        }
    }

    public View getView() {
        return view;
    }

}
