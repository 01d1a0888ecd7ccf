/*
 * Form field for type "select". It offers a list of SelectionItem choices and has a placeholder, a
 * default value and a required flag.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.SelectionItem;

public class SelectField extends LabeledField implements Serializable {
    public String placeholder;
    public List<SelectionItem> selectionList;
    public String defaultValue;
    public boolean required;
}
