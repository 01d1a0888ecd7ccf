/*
 * Strategy for filling a currency picker view and reacting to typed currency input.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.model.Currency

interface CurrencyPicker {

    fun loadCurrencies(wrapper: CurrencyPickerView): List<Currency>

    fun applyInput(wrapper: CurrencyPickerView, s: String?)
}
