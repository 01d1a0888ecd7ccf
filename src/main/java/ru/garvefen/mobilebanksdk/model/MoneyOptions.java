/*
 * Carries currency settings: the available currencies as one comma-separated string, a default
 * currency, and whether the currency may be edited, which defaults to true.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MoneyOptions implements Serializable {

    private String availableCurrencies;
    private String defaultCurrency;

    private boolean currencyEditable;

    public MoneyOptions() {
        super();
        currencyEditable = true;
    }

    public String getAvailableCurrencies() {
        return availableCurrencies;
    }

    /**
     * Splits on commas without trimming, so "RUB,USD" gives ["RUB", "USD"], but "RUB, USD" keeps a
     * leading space on the second item; the returned list is fixed-size, and null input returns
     * null.
     */
    public List<String> getAvailableCurrenciesAsList() {
        if (availableCurrencies == null) return null;
        return Arrays.asList(availableCurrencies.split(","));
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public boolean isCurrencyEditable() {
        return currencyEditable;
    }

    public void setAvailableCurrencies(String availableCurrencies) {
        this.availableCurrencies = availableCurrencies;
    }

    public void setCurrencyEditable(boolean currencyEditable) {
        this.currencyEditable = currencyEditable;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }
}
