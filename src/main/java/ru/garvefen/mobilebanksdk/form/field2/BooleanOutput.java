package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * Read-only yes/no detail, read when "type" is "boolean"; shown as the localized yes or no.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BooleanOutput extends OperationDetail {

    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
