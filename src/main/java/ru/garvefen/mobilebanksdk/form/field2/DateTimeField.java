/*
 * Form field for type "datetime". It holds a pattern string, the current and default values as
 * text, and a required flag.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;

public class DateTimeField extends LabeledField implements Serializable {
    public String pattern;
    public String value;
    public String defaultValue;
    public boolean required;
}
