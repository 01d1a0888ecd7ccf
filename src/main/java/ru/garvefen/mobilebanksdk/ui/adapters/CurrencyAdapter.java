package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds;
import ru.garvefen.mobilebanksdk.model.Currency;

/**
 * Spinner adapter of AmountCurrencyEditText. Its items are the currencies' codes in list order, so
 * getPosition("USD") gives the position of that currency in the list.
 */
public class CurrencyAdapter extends ArrayAdapter<String> {

    public CurrencyAdapter(Context context, List<Currency> currencies) {
        super(context, LayoutIds.item_spinner, codesOf(currencies));
        setDropDownViewResource(LayoutIds.item_spinner_dropdown);
    }

    private static List<String> codesOf(List<Currency> currencies) {
        List<String> codes = new ArrayList<>(currencies.size());
        for (Currency currency : currencies) {
            codes.add(currency.getSymCode());
        }
        return codes;
    }
}
