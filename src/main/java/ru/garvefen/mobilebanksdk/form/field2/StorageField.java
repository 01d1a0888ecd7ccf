/*
 * Form field for type "storage", configured through SelectionOptions, with a placeholder, a
 * default value and a required flag.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.SelectionOptions;

public class StorageField extends LabeledField implements Serializable {
    public String placeholder;
    public SelectionOptions storageOpts;
    public String defaultValue;
    public boolean required;
}
