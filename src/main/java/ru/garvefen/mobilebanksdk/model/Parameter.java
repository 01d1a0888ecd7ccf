/*
 * Binds a provider's input parameter description from JSON through plain getters and setters. The
 * nested ParameterType maps the wire text to constants by exact name, in both directions.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One input parameter of a payment provider or payment template: id, name, description, input
 * type, current value, date pattern, length limits, and the options its type uses (money options
 * for MONEY, storage options for STORAGE, the option list for SELECT). Unknown JSON fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Parameter implements Serializable {

    /**
     * Extra key-value pairs from the server; null when the response has none.
     */
    private Map<String, String> additionalParameters;
    private String description;
    private String id;
    private String name;
    private ParameterType type;
    private String value;
    private String pattern;
    /**
     * Plain ints default to 0 when absent, so a missing limit cannot be told apart from a limit of
     * 0.
     */
    private int max;
    private int min;
    /**
     * Shares SelectionOptions with storageOpts below; which options field is filled is up to the
     * response.
     */
    private MoneyOptions moneyOpts;
    private SelectionOptions storageOpts;
    private List<SelectionItem> selectionList;

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public MoneyOptions getMoneyOpts() {
        return moneyOpts;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }

    public List<SelectionItem> getSelectionList() {
        return selectionList;
    }

    public SelectionOptions getStorageOpts() {
        return storageOpts;
    }

    public ParameterType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMoneyOpts(MoneyOptions moneyOpts) {
        this.moneyOpts = moneyOpts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setSelectionList(List<SelectionItem> selectionList) {
        this.selectionList = selectionList;
    }

    public void setStorageOpts(SelectionOptions storageOpts) {
        this.storageOpts = storageOpts;
    }

    public void setType(ParameterType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Input types, sent as the constant name ("PHONE", "MONTH_YEAR"...). Unknown text gives null.
     */
    public enum ParameterType implements Serializable {
        STRING, DIGITS, EMAIL, PHONE, DATE, MONTH_YEAR, SELECT, STORAGE, MONEY;

        /**
         * Jackson calls this with the JSON text. The match is exact and case-sensitive: "PHONE"
         * gives PHONE, "phone" or null gives null, because name().equals(null) is false.
         */
        @JsonCreator
        public static ParameterType fromString(String value) {
            for (ParameterType type : values()) {
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Writes the same text that fromString reads, so a value serialized and read back gives
         * the same constant.
         */
        @JsonValue
        @Override
        public String toString() {
            return name();
        }
    }
}
