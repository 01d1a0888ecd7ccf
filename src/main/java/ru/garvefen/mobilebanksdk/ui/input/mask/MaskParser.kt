package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * Builds mask position descriptors from a mask pattern.
 */
internal object MaskParser {
    fun parse(mask: String?): List<MaskChar> {
        // No positions means MaskedTextWatcher leaves text unformatted.
        if (mask == null) return emptyList()

        val symbols = ArrayList<MaskChar>(mask.length)
        var required = true

        mask.toCharArray().forEach { token ->
            // positions after '?' are not required
            if (token == '?') {
                // '?' adds no position itself; "99?99" gives four positions, the last two
                // optional.
                required = false
                return@forEach
            }

            symbols.add(createSymbol(token, required))
        }

        return symbols
    }

    private fun createSymbol(token: Char, required: Boolean): MaskChar {
        return when (token) {
            // '9' - any digit in a local decimal system. Decimal system check is done by Character.isDigit() method.
            '9' -> DigitMaskChar(required)
            'a' -> LetterMaskChar(required)
            '*' -> AlphanumericMaskChar(required)
            else -> FixedMaskChar(required, token)
        }
    }
}
