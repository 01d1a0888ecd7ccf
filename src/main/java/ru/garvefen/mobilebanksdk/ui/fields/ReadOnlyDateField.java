/*
 * Displays a step's date value as static text in the shared read-only layout, with its label and
 * an optional description. The date is formatted the same localized way as the editable date-time
 * field.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.DateFormat;
import java.util.Date;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.support.DateUtils2;

public class ReadOnlyDateField implements FieldView {

    private View view;

    public ReadOnlyDateField(Context context, ru.garvefen.mobilebanksdk.form.field2.DateTimeField step) {
        this.view = LayoutInflater.from(context).inflate(LayoutIds2.readOnlyField, null);
        CustomTextView titleView = (CustomTextView) view.findViewById(ViewIds.fieldLabel);
        CustomTextView valueView = (CustomTextView) view.findViewById(ViewIds.fieldValue);
        CustomTextView descriptionView = (CustomTextView) view.findViewById(ViewIds.fieldDescription);

        titleView.setText(step.label);
        // The value is converted by DateUtils2.toDate. A null result leaves the text view as the
        // layout defines it; otherwise it is formatted with DateTimeField's display format.
        Date date = DateUtils2.toDate(step.value);
        if(date != null) {
            DateFormat format = DateTimeField.formatFor(step.pattern);
            valueView.setText(format.format(date));
        }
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
