/*
 * Renders operation details into a parent layout as label and value rows, recursing into grouped
 * content. Each detail gets one inflated row whose value text comes from formatParamValue, and the
 * row is only added when that text is non-empty.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldValueHolder;
import ru.garvefen.mobilebanksdk.form.field2.FormContent;
import ru.garvefen.mobilebanksdk.form.field2.FormattedDateField;

@Deprecated
public class ParamViews {

    public static void addParam(Context ctx, OperationDetail fc, ViewGroup parametersLayout) {
        addParamWithLayout(ctx, fc, parametersLayout, LayoutIds2.paramRow);
    }

    /**
     * A FormContent's children are appended first, each with the default row layout rather than
     * the one passed in. The group's own row keeps an empty value and is never added, so nested
     * groups flatten into a single list.
     */
    public static void addParamWithLayout(Context ctx, OperationDetail fc, ViewGroup parametersLayout, int layout) {
        if (fc == null) return;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The row is inflated unattached, so building it has no effect on the layout until addView
        // below.
        View fieldView = inflater.inflate(layout, parametersLayout, false);

        TextView labelView = fieldView.findViewById(ViewIds.paramLabel);
        labelView.setText(String.format("%s:", fc.getLabel()));

        CharSequence stringValue = "";
        if (fc instanceof FormContent) {
            for (OperationDetail fo : ((FormContent) fc).getContent()) {
                addParam(ctx, fo, parametersLayout);
            }
        } else {
            stringValue = formatParamValue(ctx, fc);
        }

        if (stringValue != null && !stringValue.toString().isEmpty()) {
            TextView valueView = fieldView.findViewById(ViewIds.paramValue);
            valueView.setText(stringValue);
            parametersLayout.addView(fieldView);
        }

    }

    /**
     * Type checks run in order and the first match wins, so an object that is both a BooleanOutput
     * and a FieldOutput shows Yes/No. Null input or an unmatched type returns null, which
     * addParamWithLayout treats as no row.
     */
    public static String formatParamValue(Context ctx, OperationDetail param) {
        if (param == null) return null;

        String fieldValueStr = null;

        if (param instanceof BooleanOutput) {
            BooleanOutput booleanOutput = (BooleanOutput) param;
            fieldValueStr = ctx.getString(booleanOutput.isValue() ? StringIds.booleanYes : StringIds.booleanNo);
        } else if (param instanceof FormattedDateField){
            FormattedDateField formattedDateField = (FormattedDateField) param;
            fieldValueStr = formattedDateField.getFormattedDate();
        } else if (param instanceof FieldValueHolder) {
            FieldValueHolder amountField = (FieldValueHolder) param;
            // getValue() must not be null; the amount is shown with two decimals and grouping,
            // e.g. 1234.5 becomes "1,234.50" followed by a space and the currency name.
            CharSequence formatted = MoneyFormatter.formatMoney(ctx, amountField.getValue().getAmount(),
                    amountField.getValue().getCurrency(), AmountConfig.fractFormatDefault,
                    AmountConfig.currencyFormatDefault);
            fieldValueStr = formatted.toString();
        } else if (param instanceof FieldOutput ) {
            fieldValueStr = ((FieldOutput) param).getValue();
        }

        return fieldValueStr;
    }

}
