/*
 * Displays a step's money value as static text in the shared read-only layout, with its label and
 * an optional description. Nothing is editable, and no state is kept apart from the inflated view.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Amount;
import ru.garvefen.mobilebanksdk.form.field2.MoneyField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;

public class ReadOnlyAmountField implements FieldView {

    private View view;

    public ReadOnlyAmountField(Context context, MoneyField step) {
        this.view = LayoutInflater.from(context).inflate(LayoutIds2.readOnlyField, null);
        CustomTextView titleView = (CustomTextView) view.findViewById(ViewIds.fieldLabel);
        CustomTextView valueView = (CustomTextView) view.findViewById(ViewIds.fieldValue);
        CustomTextView descriptionView = (CustomTextView) view.findViewById(ViewIds.fieldDescription);

        titleView.setText(step.label);
        Amount amount = step.value;
        if(amount != null) {
            // Formats the amount, then a space, then the currency's display name. With no value,
            // the text view keeps its layout content. A missing or empty description hides its
            // view.
            String amountString = String.format("%s %s", amount.amount,
                    MoneyFormatter.getCurrencyDisplayName(context, step.value.currency));
            valueView.setText(amountString);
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
