package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * `a` mask position accepting Unicode letters.
 */
internal class LetterMaskChar(required: Boolean) : AbstractMaskChar(required) {
    override fun isAllowed(c: Char): Boolean {
        // Any Unicode letter passes, so Cyrillic and Latin both match.
        return c.isLetter()
    }
}
