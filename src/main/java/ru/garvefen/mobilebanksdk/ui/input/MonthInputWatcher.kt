/*
 * Formats month/year input through a delegate watcher, by default the "99/99" mask, then cuts the
 * text back when its first two characters aren't a month from 1 to 12. The updating flag keeps the
 * edits made inside afterTextChanged from re-entering it.
 */
package ru.garvefen.mobilebanksdk.ui.input

import android.text.Editable
import android.text.TextWatcher
import ru.garvefen.mobilebanksdk.ui.input.mask.MaskedTextWatcher

class MonthInputWatcher(
    private val delegate: TextWatcher = MaskedTextWatcher("99/99")
) : TextWatcher {
    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        delegate.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        delegate.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || updating) return
        updating = true

        delegate.afterTextChanged(s)
        clampMonth(s)

        updating = false
    }

    fun clampMonth(s: Editable) {
        if (s.length < 2) {
            return
        }
        val month = s.subSequence(0, 2).toString()
        if (!isValidMonth(month)) {
            // Keep only the first character, so "13/2" becomes "1" and "00" becomes "0".
            s.delete(1, s.length)
        }
    }

    private fun isValidMonth(s: String): Boolean =
        s.toIntOrNull()?.let { it in 1..12 } ?: false
}
