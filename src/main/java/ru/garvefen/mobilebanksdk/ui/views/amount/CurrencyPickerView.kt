/*
 * Operations a currency picker strategy uses to enable, fill, search and select within the picker
 * view.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.model.Currency

interface CurrencyPickerView {

    fun setPickerEnabled(enabled: Boolean)

    fun findCurrencyIndex(currency: String?): Int

    fun setCurrencies(currencies: List<Currency>)

    fun setSelectedIndex(index: Int)
}
