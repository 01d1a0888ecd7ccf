/*
 * Turns form field descriptions from the form.field2 package into Android UI field objects.
 * createField builds editable fields, choosing first by the description's runtime class and then,
 * for strings and date-times, by its stereotype text. createViewField builds read-only views for a
 * smaller set of types. Both methods return null for any description type they do not handle, so
 * callers must check the result. The instanceof chains are tested in order, so a description
 * matching more than one branch gets the first.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;

import ru.garvefen.mobilebanksdk.form.field2.CheckboxField;
import ru.garvefen.mobilebanksdk.form.field2.DateTimeField;
import ru.garvefen.mobilebanksdk.form.field2.MoneyField;
import ru.garvefen.mobilebanksdk.form.field2.SelectField;
import ru.garvefen.mobilebanksdk.form.field2.StorageField;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;

public class FieldFactory {

    /**
     * The imported DateTimeField is the description, and the fully qualified
     * ui.fields.DateTimeField is the view built from it. Only the stereotype "cardExpDate" yields
     * a DateField; null or any other stereotype falls back to the date-time view.
     */
    private static FormField createStereotypeField(Context context, FragmentManager fragmentManager, DateTimeField stepField) {
        // Null is checked before the switch because switching on a null String throws
        // NullPointerException.
        if (stepField.stereotype == null) {
            return new ru.garvefen.mobilebanksdk.ui.fields.DateTimeField(context, fragmentManager, stepField);
        }

        switch (stepField.stereotype) {
            case "cardExpDate":
                return new DateField(context, fragmentManager, stepField);
            default:
                return new ru.garvefen.mobilebanksdk.ui.fields.DateTimeField(context, fragmentManager, stepField);
        }
    }

    /**
     * Date and select fields receive the FragmentManager and storage fields receive the
     * IntentLauncher. CheckboxField and any other unlisted description type fall through to null
     * here.
     */
    public static FormField createField(Context context, ru.garvefen.mobilebanksdk.form.field2.FormField stepField, FragmentManager fragmentManager, IntentLauncher requester) {
        if (stepField instanceof StringField) {
            return createInputField(context, (StringField) stepField);
        } else if (stepField instanceof DateTimeField) {
            return createStereotypeField(context,  fragmentManager, (DateTimeField) stepField);
        } else if (stepField instanceof SelectField) {
            return new SelectionField(context, fragmentManager, (SelectField) stepField);
        } else if (stepField instanceof StorageField) {
            return new MoneySourceField(context, requester, (StorageField) stepField);
        } else if (stepField instanceof MoneyField) {
            return new AmountField(context, (MoneyField) stepField);
        } else {
            return null;
        }
    }

    /**
     * Read-only counterpart of createField, covering StringField, DateTimeField, MoneyField and
     * CheckboxField. SelectField and StorageField have no read-only view and return null.
     */
    public static FieldView createViewField(Context context, ru.garvefen.mobilebanksdk.form.field2.FormField stepField) {
        if (stepField instanceof StringField) {
            return new ReadOnlyField(context, (StringField) stepField);
        } else if (stepField instanceof DateTimeField) {
            return new ReadOnlyDateField(context, (DateTimeField) stepField);
        } else if (stepField instanceof MoneyField) {
            return new ReadOnlyAmountField(context, (MoneyField) stepField);
        } else if (stepField instanceof CheckboxField) {
            return new ru.garvefen.mobilebanksdk.ui.fields.CheckboxField(context, (CheckboxField) stepField);
        } else {
            return null;
        }
    }

    // Picks the text input view by the field's stereotype
    private static FormField createInputField(Context context, StringField stepField) {
        // This is the same null guard as for dates; a null stereotype gives the plain TextField2.
        if (stepField.stereotype == null) {
            return new TextField2(context, stepField);
        }

        // "cardNumber" maps to TextField, not TextField2. An unknown stereotype, for example
        // "email", falls to the default branch and gets TextField2.
        switch (stepField.stereotype) {
            case "cardNumber":
                return new TextField(context, stepField);
            case "newPassword":
                return new NewPasswordField(context, stepField);
            case "phone":
                return new PhoneField(context, stepField);
            default:
                return new TextField2(context, stepField);
        }
    }
}
