/*
 * Plain pair of a float sum and a currency string, held in public fields.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;

public class Amount implements Serializable {

    public float amount;
    public String currency;

    public Amount() {
    }

    public Amount(float amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
