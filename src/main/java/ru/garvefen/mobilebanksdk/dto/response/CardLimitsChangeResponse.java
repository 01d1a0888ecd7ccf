/*
 * Reply to a card limit change, exposing an amount and an operation count on top of MainResponse's
 * result and description.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.math.BigDecimal;

public class CardLimitsChangeResponse extends MainResponse {

    /**
     * Starts at Integer.MAX_VALUE, so an unset count reads as that value, not 0.
     */
    private int opCount = Integer.MAX_VALUE;
    /**
     * BigDecimal keeps the amount exact; null until set.
     */
    private BigDecimal amount;
    private String uid;
    private Integer active;
    private String currency;

    public BigDecimal getAmount() {
        return amount;
    }

    public int getOpCount() {
        return opCount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setOpCount(int opCount) {
        this.opCount = opCount;
    }
}
