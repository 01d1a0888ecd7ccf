package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * Any non-mask character copied from the mask as literal text.
 */
internal class FixedMaskChar(
    private val required: Boolean,
    private val literal: Char
) : LiteralMaskChar {
    override fun literal(): Char {
        return literal
    }

    override fun accepts(c: Char?): Boolean {
        // Only the exact literal passes; absence passes only when optional.
        return (c == null && !required) || c == literal
    }
}
