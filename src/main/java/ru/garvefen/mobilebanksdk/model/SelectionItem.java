package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One option of a select field: the value sent to the server and the label shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectionItem implements Serializable {

    private String value;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
