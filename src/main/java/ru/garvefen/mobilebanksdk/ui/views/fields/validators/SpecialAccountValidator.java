/*
 * Adds to the account-number rules a check that the value starts with "153". configure is
 * inherited, so the same 20-character numeric field setup applies.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;

public class SpecialAccountValidator extends AccountNumberValidator {

    @Override
    public List<String> validate(Context context, String value) {
        if (value != null && !value.isEmpty()) {
            List<String> errors = super.validate(context, value);
            if (errors == null) {
                errors = new ArrayList<>();
            }
            // This error is appended even when the base checks already failed, so a short value
            // with the wrong prefix gets both errors.
            if (!value.startsWith("153")) {
                errors.add(context.getString(StringIds.errorAccountPrefix));
            }
            return errors;
        }
        return null;
    }
}
