package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * Read-only text detail, read when "type" is "string"; shown as its label and value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FieldOutput extends OperationDetail {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
