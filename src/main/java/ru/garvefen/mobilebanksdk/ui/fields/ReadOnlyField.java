/*
 * A read-only row that shows a string field's label, its value and an optional description. It
 * registers no listeners and changes nothing after construction.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class ReadOnlyField implements FieldView {
    private View rootView;

    public ReadOnlyField(Context context, StringField stepField) {
        // With a null parent, inflate returns the layout's own root view, and that root's layout
        // params are ignored.
        rootView = LayoutInflater.from(context).inflate(LayoutIds2.fieldReadOnly, null);

        CustomTextView labelView = rootView.findViewById(ViewIds.label);
        CustomTextView valueView = rootView.findViewById(ViewIds.value);
        CustomTextView descriptionView = rootView.findViewById(ViewIds.description);

        labelView.setText(stepField.label);
        valueView.setText(stepField.value);

        // The description is hidden with GONE when it is null or empty, so it takes up no space.
        if (stepField.description != null && !stepField.description.isEmpty()) {
            descriptionView.setText(stepField.description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
