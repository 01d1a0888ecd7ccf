/*
 * Form field that Jackson builds for type "boolean"; it holds a checked state that defaults to
 * false.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;

public class CheckboxField extends LabeledField implements Serializable {
    public boolean value;
}
