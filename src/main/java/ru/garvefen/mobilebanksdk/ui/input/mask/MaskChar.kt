package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * One mask position that can accept or reject a character.
 */
internal interface MaskChar {
    /**
     * Null means the text has no character at this position.
     */
    fun accepts(c: Char?): Boolean
}
