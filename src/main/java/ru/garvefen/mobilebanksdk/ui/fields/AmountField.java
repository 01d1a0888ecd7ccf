/*
 * Form field for entering a money amount together with a currency. The constructor fills the
 * inherited base layout with amount content and sets up the currency picker from the step's money
 * options. It then applies an optional default value and watches text edits to notify the
 * value-change listener. getValue builds an Amount from the editor's current sum and currency
 * code, while isEmpty and isValid both depend on whether the editor holds an amount.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Amount;
import ru.garvefen.mobilebanksdk.form.field2.MoneyField;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.CapabilityCurrencyPicker;

public class AmountField extends BaseStepView {
    private AmountCurrencyEditText amountEdit;
    private MoneyField stepField;

    public AmountField(Context context, MoneyField step) {
        super(context, step);

        stepField = step;

        // Must run before the lookup below, because the amount editor lives in the content layout
        // that this call inflates into the base container.
        setContentLayout(LayoutIds2.amountFieldContent);
        amountEdit = (AmountCurrencyEditText) view.findViewById(ViewIds.amountInput);

        amountEdit.setAdapter(new CapabilityCurrencyPicker(step.moneyOpts.getAvailableCurrenciesAsList()));
        // Sets the currency from the options; the parsed default value below may override it.
        amountEdit.setSelectedCurrency(step.moneyOpts.getDefaultCurrency());
        amountEdit.setCurrencyEditable(step.moneyOpts.isCurrencyEditable());
        if (step.defaultValue != null && !step.defaultValue.isEmpty()) {
            // The default is expected as an amount and a currency separated by one space: "100
            // RUB" gives amount "100" and currency "RUB". Any other number of parts leaves the
            // editor unchanged.
            String[] values = step.defaultValue.split(" ");
            if (values.length == 2) {
                amountEdit.setAmount(values[0]);
                amountEdit.setSelectedCurrency(values[1]);
            }
        }

        // Registered after the defaults are applied, and the listener is still null during
        // construction, so the defaults never trigger a change notification.
        amountEdit.addTextWatcher(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                if(listener != null){
                    listener.onValueChanged(AmountField.this);
                }
            }
        });
    }

    @Override public Object getValue() {
        // The sum is narrowed to a float for the Amount model.
        return new Amount(amountEdit.getMoney().getSum().floatValue(), amountEdit.getMoney().getCurrencyCode());
    }

    @Override public View getView() {
        return view;
    }

    @Override public boolean isEmpty() {
        return !amountEdit.hasAmount();
    }

    @Override public boolean isValid() {
        // Optional fields always pass; required ones need an amount in the editor.
        return !stepField.required || amountEdit.hasAmount();
    }

}
