/*
 * Jackson-mapped rate entry: a name, an integer order, and base, buy and sell amounts held as
 * BigDecimal so that decimal values from the JSON are kept exactly.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Rate {
    private BigDecimal base;
    private BigDecimal buy;
    private String name;
    // Primitive int, so a response without this key leaves it at 0, while the BigDecimal fields
    // stay null.
    private int order;
    private BigDecimal sell;

    public BigDecimal getBase() {
        return base;
    }
    public BigDecimal getBuy() {
        return buy;
    }
    public String getName() {
        return name;
    }
    public int getOrder() {
        return order;
    }
    public BigDecimal getSell() {
        return sell;
    }
    public void setBase(BigDecimal base) {
        this.base = base;
    }
    public void setBuy(BigDecimal buy) {
        this.buy = buy;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setSell(BigDecimal sell) {
        this.sell = sell;
    }
}
