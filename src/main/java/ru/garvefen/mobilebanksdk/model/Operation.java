/*
 * Keeps the fields that history records and templates share, as a plain bean that Jackson fills
 * through its setters. None of the values are parsed or checked here: the timestamp stays text,
 * and the amounts are kept as BigDecimal with their currency codes.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of history records (OperationRecord) and templates (OperationTemplate): amount with its
 * currency, fee, description, "yyyyMMddHHmmss" timestamp, type, status history and output details.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Operation implements Serializable {

    /**
     * Fixed explicitly, so the serialization id of this base class stays the same when it changes
     * in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept with its own currency; the fee has a separate amount and currency, which may differ
     * from these.
     */
    private BigDecimal amount;
    private String currency;
    private String description;
    private BigDecimal feeAmount;
    private String feeCurrency;
    private String timestamp;
    private String type;
    /**
     * Starts empty, so callers may test isEmpty() on an operation built without statuses.
     */
    private List<OperationStatus> operationStatuses = new ArrayList<>();
    /**
     * Unlike the statuses, this has no default and stays null when the response omits it.
     */
    private List<OperationDetail> details;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public List<OperationDetail> getDetails() {
        return details;
    }

    public BigDecimal getFeeAmount() {
        return feeAmount;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public List<OperationStatus> getOperationStatuses() {
        return operationStatuses;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }

    public void setFeeAmount(BigDecimal feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeCurrency(String feeCurrency) {
        this.feeCurrency = feeCurrency;
    }

    /**
     * Replaces the default list; passing null, or a JSON null, leaves the field null again.
     */
    public void setOperationStatuses(List<OperationStatus> operationStatuses) {
        this.operationStatuses = operationStatuses;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
