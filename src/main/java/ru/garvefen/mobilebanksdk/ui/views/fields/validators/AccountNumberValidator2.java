/*
 * Checks an account number typed into an EditText. configure caps input at 25 characters and sets
 * a number keyboard. validate returns null for empty input and an empty list for the single value
 * "0". Otherwise it returns a list of messages for a wrong length, non-digit characters, or an
 * all-zero number.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.StringIds;

public class AccountNumberValidator2 implements InputValidator {

	private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d*");
	private static final Pattern ALL_ZEROS_PATTERN = Pattern.compile("(0{20})|(0{25,})");
	
	private final String zeroValue = "0";
	
	@Override
	public void configure(EditText editText) {
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	@Override
	public List<String> validate(Context context, String value) {
		if (value == null || value.isEmpty())
			return null;
		List<String> error = new ArrayList<String>();
		if (zeroValue.equals(value))
			return error;
		// Checks are not exclusive, so the messages add up: "12a" gets both a length error and a
		// format error.
		if (value.length() != 20 && value.length() != 25) {
			error.add(String.format(context.getString(StringIds.err_account_num_length), 20, 25));
		}
		if (!DIGITS_PATTERN.matcher(value).matches())
			error.add(context.getString(StringIds.err_bad_account_format));
		// matches() needs the whole value to be zeros, so twenty zeros pass the length check but
		// still add the occupied-account message.
		if (ALL_ZEROS_PATTERN.matcher(value).matches())
			error.add(context.getString(StringIds.err_occupied_account));
		return error;
	}
}
