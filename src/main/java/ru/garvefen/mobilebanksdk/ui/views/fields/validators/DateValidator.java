/*
 * A null date passes. Otherwise DateUtils2.isInvalid decides whether the single date error is
 * returned.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.support.DateUtils2;

public class DateValidator implements Validator<Date> {

    @Override
    public List<String> validate(Context context, Date value) {
        if (value == null) {
            return null;
        }

        if (DateUtils2.isInvalid(value)) {
            return Collections.singletonList(context.getString(StringIds.errorDate));
        }

        return null;
    }
}
