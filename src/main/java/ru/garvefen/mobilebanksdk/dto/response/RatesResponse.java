/*
 * Wraps the list of currency rates from one response; the field is package-private and null until
 * the setter runs.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.Rate;

/**
 * Объект ответа, содержит список курсов валют.
 */
public class RatesResponse extends MainResponse {
    List<Rate> rates;

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }
}
