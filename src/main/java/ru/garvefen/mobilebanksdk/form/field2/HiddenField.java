/*
 * Form field for type "hidden" that carries only a string value and has no label.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;

public class HiddenField extends FormField implements Serializable {
    public String value;
}
