package ru.garvefen.mobilebanksdk.ui.input.mask

internal abstract class AbstractMaskChar(private val required: Boolean) : MaskChar {
    // A missing character is accepted only at a position that is not required
    final override fun accepts(c: Char?): Boolean {
        return if (c == null) {
            !required
        } else {
            isAllowed(c)
        }
    }

    /**
     * Called only with a present character; null is handled by accepts.
     */
    abstract fun isAllowed(c: Char): Boolean
}
