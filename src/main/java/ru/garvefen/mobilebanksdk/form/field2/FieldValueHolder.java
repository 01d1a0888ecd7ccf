/*
 * Operation detail carrying one AmountValue, with unknown JSON properties ignored. The getter
 * never returns null: if the field was set to null, it returns a fresh AmountValue that is not
 * stored back in the field.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FieldValueHolder extends OperationDetail {

    private AmountValue value = new AmountValue();

    public AmountValue getValue() {
        return value == null ? new AmountValue() : value;
    }

    public void setValue(AmountValue value) {
        this.value = value;
    }

}
