package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;

import java.util.List;

/**
 * Input validator interface
 */
public interface Validator<T> {

	/**
	 * Validate entered value
	 * @param value value to check
	 * @return List of errors found for the value, or null
	 */
	public List<String> validate(Context context, T value);

}
