package ru.garvefen.mobilebanksdk.ui.input.mask

/**
 * Fixed mask position rendered and inserted as literal text.
 */
internal interface LiteralMaskChar : MaskChar {
    /**
     * Character the watcher inserts or appends to fill this position.
     */
    fun literal(): Char
}
