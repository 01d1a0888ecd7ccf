/*
 * Form field for type "money". It has a labeled Amount value, a text default, a required flag and
 * MoneyOptions settings.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.Amount;
import ru.garvefen.mobilebanksdk.model.MoneyOptions;

public class MoneyField extends LabeledField implements Serializable {
    public Amount value;
    public String defaultValue;
    public boolean required;
    public MoneyOptions moneyOpts;
}
