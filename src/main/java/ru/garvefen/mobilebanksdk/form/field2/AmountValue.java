/*
 * Holds an amount and its currency code as Jackson binds them, ignoring unknown JSON fields. Both
 * stay null until they are set.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Amount with its currency code, the value of a "money" detail (FieldValueHolder).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AmountValue implements Serializable {

    private BigDecimal amount;
    /**
     * The code is kept as received; nothing here checks it against the supported currencies.
     */
    private String currency;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
