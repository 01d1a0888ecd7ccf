/*
 * Fails only on null, so an empty string or false passes. The result is a one-entry
 * required-message list or null.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;

public class RequiredValidator<T> implements Validator<T> {

    @Override
    public List<String> validate(Context context, T value) {
        if (value == null) {
            return Collections.singletonList(context.getString(StringIds.errorRequired));
        }
        return null;
    }
}
