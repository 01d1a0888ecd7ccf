/*
 * Form field for type "string" with a value, a default, a placeholder and a required flag.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class StringField extends LabeledField implements Serializable {
    public String value;
    public String defaultValue;
    public String placeholder;
    public boolean required;

    /**
     * The JSON key "private" is a Java keyword, so it is mapped onto this field.
     */
    @JsonProperty("private")
    public boolean privatee;
}
