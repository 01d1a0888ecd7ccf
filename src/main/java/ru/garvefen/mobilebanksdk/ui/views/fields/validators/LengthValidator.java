/*
 * Enforces a minimum length in validate. When maxLength is nonzero, the maximum is enforced only
 * through the EditText length filter.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;

public class LengthValidator implements InputValidator {

    /**
     * 0 turns validation off entirely; 1, the default, makes the field required.
     */
    private int minLength;
    /**
     * 0, the default, means there is no maximum.
     */
    private int maxLength;

    public LengthValidator() {
        this(1);
    }

    public LengthValidator(int minLength) {
        this(minLength, 0);
    }

    public LengthValidator(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void configure(EditText editText) {
        if (maxLength != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    public List<String> validate(Context context, String value) {
        if (value == null) {
            return null;
        }

        if (minLength == 0) {
            return null;
        }

        // With a minimum of 1, an empty value gives the required message rather than the length
        // message.
        if (minLength == 1 && value.length() <= 0) {
            return Collections.singletonList(context.getString(StringIds.errorRequired));
        }

        // For example, with a minimum of 3 the value "ab" gives the length error, formatted with
        // 3.
        if (value.length() < minLength) {
            return Collections.singletonList(String.format(context.getString(StringIds.errorLength), minLength));
        }

        return null;
    }
}
