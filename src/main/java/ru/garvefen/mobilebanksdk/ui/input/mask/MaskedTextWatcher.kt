/*
 * Enforces a mask pattern on editable text. MaskParser turns the mask into one rule per position.
 * format walks the text, inserting literal characters, deleting rejected ones and cutting anything
 * past the mask length. afterTextChanged runs format behind the editing flag so that its own edits
 * don't recurse, while matches checks a value without changing it.
 */
package ru.garvefen.mobilebanksdk.ui.input.mask

import android.text.Editable
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher

class MaskedTextWatcher(mask: String?) : SimpleTextWatcher() {
    private val symbols: List<MaskChar> = MaskParser.parse(mask)
    private var editing = false

    val length: Int
        get() = symbols.size

    override fun afterTextChanged(s: Editable?) {
        if (s == null || editing || symbols.isEmpty()) return
        editing = true
        format(s)
        editing = false
    }

    fun matches(value: String?): Boolean {
        val text = value ?: ""
        for (index in symbols.indices) {
            // Positions past the end of the text are tested with null, so only optional positions
            // may be missing.
            val c = if (text.length > index) text[index] else null
            if (!symbols[index].accepts(c)) {
                return false
            }
        }
        return true
    }

    fun format(s: Editable) {
        for (index in symbols.indices) {
            val symbol = symbols[index]
            if (index < s.length) {
                if (symbol.accepts(s[index])) {
                    continue
                }

                if (symbol is LiteralMaskChar) {
                    // Insert the literal before the mismatched character: with mask "99/99", "123"
                    // becomes "12/3".
                    s.insert(index, literalText(symbol))
                } else {
                    // Drop rejected characters until one fits or the text runs out.
                    while (index < s.length && !symbol.accepts(s[index])) {
                        s.delete(index, index + 1)
                    }
                    if (index >= s.length) break
                }
            } else {
                // Append literals only when all remaining positions are literals, so "12" under
                // "99/99" gets no trailing "/".
                if (symbol is LiteralMaskChar && canFillAt(index)) {
                    s.append(literalText(symbol))
                } else {
                    break
                }
            }
        }

        if (symbols.size < s.length) {
            s.delete(symbols.size, s.length)
        }
    }

    private fun literalText(symbol: MaskChar): CharSequence? {
        return if (symbol is LiteralMaskChar) symbol.literal().toString() else null
    }

    private fun canFillAt(index: Int): Boolean {
        if (index >= symbols.size) {
            return false
        }

        if (index <= symbols.size - 1) {
            for (i in index..symbols.size - 1) {
                if (symbols[i] !is LiteralMaskChar) {
                    return false
                }
            }
        }

        return true
    }
}
