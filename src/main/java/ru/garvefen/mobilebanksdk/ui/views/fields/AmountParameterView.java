/*
 * Edits a money parameter as an amount field with a currency picker, converting between the stored
 * "<amount> <currency>" string and that widget. initView builds the widget, fills the currency
 * list and default from the parameter's money options, lays any stored value over those defaults,
 * and ties text edits to the change listener. Each value getter reads the widget once it exists,
 * and otherwise parses the stored string.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.CapabilityCurrencyPicker;

/**
 * Тип параметра для вывода суммы.
 */

public class AmountParameterView extends ParameterView {
    private AmountCurrencyEditText amountView;

    public AmountParameterView(Context context, Parameter p, boolean isEditable) {
        super(context, p, null, null, isEditable);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds2.amountParameterView, this);
        amountView = (AmountCurrencyEditText)findViewById(ViewIds.amountCurrencyEditText);
        // The default currency is set before the stored value is read, so a well-formed stored
        // value overrides it and a malformed one leaves the default in place.
        amountView.setAdapter(new CapabilityCurrencyPicker(getParameter().getMoneyOpts().getAvailableCurrenciesAsList()));
        amountView.setSelectedCurrency(getParameter().getMoneyOpts().getDefaultCurrency());
        amountView.setCurrencyEditable(getParameter().getMoneyOpts().isCurrencyEditable());

        // Значение хранится в виде "<сумма> <валюта>"
        if (getParameter().getValue() != null && !getParameter().getValue().isEmpty()) {
            // For example, "150.50 RUB" gives amount "150.50" and currency "RUB". A value like
            // "150" or "1 000 RUB" does not split into exactly two pieces, so it is ignored.
            String[] elems = getParameter().getValue().split(" ");
            if (elems.length == 2) {
                amountView.setAmount(elems[0]);
                amountView.setSelectedCurrency(elems[1]);
            }
        }

        amountView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires after every text edit and passes this view, so the listener can pull
                // the new value through getEditedValue.
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(AmountParameterView.this);
                }
            }
        });
    }

    @Override
    public boolean hasValue() {
        // Before initView has created the widget, any non-empty stored string counts as a value.
        return amountView == null ? (getParameter().getValue() != null && !getParameter().getValue().isEmpty()) : amountView.hasAmount();
    }
    /**
     * Получить значение отредактированное пользователем.
     */
    @Override
    public String getEditedValue() {
       // This builds the same space-separated "<sum> <code>" form that initView parses, so the
       // value survives being saved and reloaded.
       return amountView == null ? getParameter().getValue() : String.format("%s %s", amountView.getMoney().getSum().toString(), amountView.getMoney().getCurrencyCode());
    }

    /**
     * Получить значение выбранное пользователем в понятном для последнего представлении.
     */
    @Override
    public String getUserRepresentationValue() {
        // Without the widget, only a two-piece stored value gives a result, with its code replaced
        // by the currency's display name. Otherwise this returns null.
        return amountView == null ? (getParameter().getValue() == null || getParameter().getValue().isEmpty() ? null : getParameter().getValue().split(" ").length == 2 ? String.format("%s %s", getParameter().getValue().split(" ")[0], MoneyFormatter.getCurrencyDisplayName(getContext(), getParameter().getValue().split(" ")[1])) : null) : String.format("%s %s", amountView.getMoney().getSum().toString(), MoneyFormatter.getCurrencyDisplayName(getContext(), amountView.getMoney().getCurrencyCode()));
    }


}
