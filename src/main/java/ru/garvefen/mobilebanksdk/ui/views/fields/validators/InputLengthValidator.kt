/*
 * Checks that text in an EditText fits a mask, with one MaskedTextWatcher both formatting typing
 * and judging whether a finished value matches.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields.validators

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.input.mask.MaskedTextWatcher

class InputLengthValidator(mask: String): InputValidator {

	private val watcher = MaskedTextWatcher(mask)

	override fun configure(editText: EditText) {
		editText.addTextChangedListener(watcher)

		// A watcher length of 0 leaves the field without a length cap.
		val length = watcher.length
		if (length != 0) {
			editText.filters = arrayOf(InputFilter.LengthFilter(length))
		}
	}

	override fun validate(context: Context, s: String?): List<String>? {
		// Empty or null text passes.
		if (!s.isNullOrEmpty() && !watcher.matches(s!!)) {
			return listOf(context.getString(R.string.error_invalid_input_format))
		}
		return null
	}

}
