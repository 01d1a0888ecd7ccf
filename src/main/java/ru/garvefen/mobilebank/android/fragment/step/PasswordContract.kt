/*
 * The actions a password screen sends to its presenter, added to Lifecycle.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle

interface PasswordContract: Lifecycle {
    fun submit(fieldsMap: Map<String, String>?)
    fun cancel()
}
