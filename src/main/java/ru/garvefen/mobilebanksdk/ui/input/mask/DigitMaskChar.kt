package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * `9` mask position accepting Unicode digits.
 */
internal class DigitMaskChar(required: Boolean) : AbstractMaskChar(required) {
    override fun isAllowed(c: Char): Boolean {
        // Unicode digits include non-ASCII decimal digits, not only 0-9.
        return c.isDigit()
    }
}
