package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * Countdown detail, read when "type" is "timer"; the value is the number of seconds as a decimal
 * string, counted down by TimerParameterOutput.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimerOutput extends OperationDetail {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
