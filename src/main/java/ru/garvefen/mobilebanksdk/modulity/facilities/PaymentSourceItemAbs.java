/*
 * Stores the four identity fields of a payment source, set only through the constructors, and
 * leaves views, filtering and conversions to subclasses.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import ru.garvefen.mobilebanksdk.support.SourceType;

public abstract class PaymentSourceItemAbs implements PaymentSourceItem {
    private String currency;
    private PaymentSourceItem parent;
    private String sourceID;
    private SourceType sourceType;

    /**
     * A shared string key named for payment sources; it is static, so one value serves every
     * subclass.
     */
    public static String EXTRA_KEY = "payment_source";

    public PaymentSourceItemAbs(String sourceID, SourceType sourceType, String currency) {
        // Delegates with a null parent, giving a top-level source.
        this(sourceID, sourceType, currency, null);
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public PaymentSourceItem getParent() {
        return parent;
    }

    @Override
    public String getSourceID() {
        return sourceID;
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    public PaymentSourceItemAbs(String sourceID, SourceType sourceType, String currency, PaymentSourceItem parent) {
        this.sourceID = sourceID;
        this.sourceType = sourceType;
        this.currency = currency;
        this.parent = parent;
    }
}
