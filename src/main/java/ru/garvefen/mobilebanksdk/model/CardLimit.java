/*
 * Holds one card spending limit read from JSON: either a money ceiling (amount) or an operation
 * count ceiling (opCount), selected by type. Jackson builds it through fromJson, which feeds the
 * constructor, and the constructor decides once whether the limit counts as active. The remaining
 * properties arrive through setters afterwards. The int flag constants give meaning to the plain
 * int fields, and isActive, isForOneOperation and isValueUnlimited turn those fields into booleans
 * for callers.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unknown JSON properties are skipped, so extra server fields do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardLimit implements Serializable {
    /**
     * isForOneOperation compares perTransaction with LIMIT_PERMANENT; the permanent field itself
     * is only stored and returned.
     */
    public static final int LIMIT_NOT_PERMANENT = 0;
    public static final int LIMIT_PERMANENT = 1;

    /**
     * Values for changeable, which is kept and returned without any check.
     */
    public static final int LIMIT_CHANGEABLE = 1;
    public static final int LIMIT_NOT_CHANGEABLE = 0;

    /**
     * Values for active; isActive is true only for LIMIT_ENABLED, so any other number reads as
     * disabled.
     */
    public static final int LIMIT_DISABLED = 0;
    public static final int LIMIT_ENABLED = 1;

    /**
     * Values for type; isValueUnlimited treats every type other than TYPE_AMOUNT as a count limit.
     */
    public static final int TYPE_AMOUNT = 0;
    public static final int TYPE_COUNT = 1;

    private static final long serialVersionUID = -7682249754419438480L;

    private BigDecimal amount;

    private Integer opCount;

    private String name;

    private String description;

    /**
     * The initial LIMIT_ENABLED is always overwritten by the constructor; the annotation keeps the
     * JSON name active on the field.
     */
    @JsonProperty(value = "active") int active = LIMIT_ENABLED;
    private String uid;
    private String currency;
    private String endTime;
    private int perTransaction;
    private int permanent;
    // 0 - amount; 1 - count
    private int type;

    private BigDecimal usedAmount;
    private int usedOpCount;
    private int changeable;

    /**
     * The && tests bind tighter than ||, so only the value matching type is read, and an active
     * other than LIMIT_ENABLED short-circuits before amount or opCount is touched. Example: active
     * 1, TYPE_AMOUNT, amount 10000000000 gives 1.0E10, above 9.999999998E09, so active becomes
     * LIMIT_DISABLED; amount 500 stays LIMIT_ENABLED.
     */
    public CardLimit(@JsonProperty(value = "active") int active, @JsonProperty(value = "type") int type,
            @JsonProperty(value = "amount") BigDecimal amount, @JsonProperty(value = "opCount") Integer opCount) {
        this.type = type;
        this.amount = amount;
        this.opCount = opCount;

        // a limit whose value exceeds the unlimited threshold is treated as disabled
        this.active = (active != LIMIT_ENABLED
                || type == TYPE_AMOUNT && amount.doubleValue() > 9.999999998E09
                || type == TYPE_COUNT && opCount.longValue() > 999999998L) ? LIMIT_DISABLED : LIMIT_ENABLED;
    }

    /**
     * Taking active as Integer lets a missing or null value default to LIMIT_ENABLED before the
     * constructor's checks run; properties outside this parameter list are filled through setters
     * afterwards.
     */
    @JsonCreator
    private static CardLimit fromJson(@JsonProperty(value = "active") Integer active, @JsonProperty(value = "type") int type,
            @JsonProperty(value = "amount") BigDecimal amount, @JsonProperty(value = "opCount") Integer opCount) {
        return new CardLimit(active == null ? LIMIT_ENABLED : active, type, amount, opCount);
    }

    /**
     * Serializes active as its stored int; isActive is ignored so no boolean competes for the same
     * name.
     */
    @JsonProperty
    public int getActive() {
        return active;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getChangeable() {
        return changeable;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public Integer getOpCount() {
        return opCount;
    }

    public int getPerTransaction() {
        return perTransaction;
    }

    public int getPermanent() {
        return permanent;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
    }

    public int getUsedOpCount() {
        return usedOpCount;
    }

    @JsonIgnore
    public boolean isActive() {
        return active == LIMIT_ENABLED;
    }

    public boolean isForOneOperation() {
        return perTransaction == LIMIT_PERMANENT;
    }

    /**
     * Ignored by JSON so it is not emitted as a property; an amount of exactly 9.999999998E09
     * already counts as unlimited here, because the comparison uses >=.
     */
    @JsonIgnore
    public boolean isValueUnlimited() {
        if (getType() == TYPE_AMOUNT) {
            return getAmount().doubleValue() >= 9.999999998E09;
        } else {
            return getOpCount().intValue() >= 99999;
        }
    }

    /**
     * Stores the value as given, without the threshold test the constructor applies.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setChangeable(int changeable) {
        this.changeable = changeable;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The int is boxed into the Integer field, so values set here are never null.
     */
    public void setOpCount(int opCount) {
        this.opCount = opCount;
    }

    public void setPerTransaction(int perTransaction) {
        this.perTransaction = perTransaction;
    }

    public void setPermanent(int permanent) {
        this.permanent = permanent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    public void setUsedOpCount(int usedOpCount) {
        this.usedOpCount = usedOpCount;
    }
}
