package ru.garvefen.mobilebanksdk.form.field2;

/**
 * Field that contains label, errorMessage and description
 */
public class LabeledField extends FormField {

    /**
     * Shared by every field type except HiddenField, which extends FormField directly.
     */
    public String label;
    public String description;
    public String errorMessage;
}
