package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Parameter the payment check response adds to a payment. Every parameter is sent back with the
 * execute request (id to value); only visible ones are shown to the user as label and value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicParameter implements Serializable {

    private String id;
    private String label;
    private String value;
    private boolean visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
