/*
 * Adds a prefix rule to the inherited account validation. Any non-empty value not starting with
 * "182" gets one more message appended to the parent's list.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;

public class Prefix182Validator extends AccountNumberValidator {

	@Override
	public List<String> validate(Context context, String value) {
		if (value == null || value.isEmpty())
			return null;
		List<String> error = super.validate(context, value);
		// The parent may return null, so a fresh list is made before the prefix error is added.
		if (error == null)
			error = new ArrayList<String>();
		if (!value.startsWith("182"))
			error.add(context.getString(StringIds.err_bik_and_k_not_identical));
		return error;
	}
	
}
