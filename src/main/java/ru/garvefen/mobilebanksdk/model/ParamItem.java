/*
 * Pairs a transfer parameter id with its value. Jackson uses the no-argument constructor and the
 * setters, and code builds items with the two-argument constructor.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One transfer template parameter: its id and the value entered for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamItem implements Serializable {

    private String id;
    private String value;

    public ParamItem() {
    }

    /**
     * Neither value is checked, so null is accepted.
     */
    public ParamItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
