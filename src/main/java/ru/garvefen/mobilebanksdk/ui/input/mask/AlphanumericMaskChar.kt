package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * `*` mask position accepting Unicode letters or digits.
 */
internal class AlphanumericMaskChar(required: Boolean) : AbstractMaskChar(required) {
    override fun isAllowed(c: Char): Boolean {
        // Union of the '9' and 'a' position rules.
        return c.isLetterOrDigit()
    }
}
