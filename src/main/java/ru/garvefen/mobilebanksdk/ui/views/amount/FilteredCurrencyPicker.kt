/*
 * Picker strategy whose currency list is the capability-supported currencies restricted to given
 * symbol codes, computed once at construction. When that list is non-empty the picker is enabled
 * and input only moves the selection. When it is empty the picker stays disabled, and input
 * replaces the view's list with the single matching currency.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.capabilities.Capabilities
import ru.garvefen.mobilebanksdk.model.Currency

class FilteredCurrencyPicker( supported: List<String>?) : CurrencyPicker {

    private val currencies: List<Currency> = if (supported != null && supported.isNotEmpty()) {
        val all = Capabilities.getInstance().supportedCurrencies
        all.filter {
            supported.contains(it.symCode)
        }

    } else {
        emptyList()
    }

    override fun loadCurrencies(wrapper: CurrencyPickerView): List<Currency> {
        wrapper.setPickerEnabled(currencies.isNotEmpty())
        return currencies
    }

    override fun applyInput(wrapper: CurrencyPickerView, s: String?) {
        // With no configured list, the view gets a one-item list for a recognised code, or an
        // empty list otherwise.
        if (currencies.isEmpty()) {
            val currency = Capabilities.getInstance().findCurrency(s)
            val currencies = if (currency == null) {
                emptyList()
            } else {
                listOf(currency)
            }
            wrapper.setCurrencies(currencies)
            return
        }

        val index = if (s.isNullOrEmpty()) {
            0

        } else {
            wrapper.findCurrencyIndex(s)
        }
        // Empty input or an unmatched code (index -1) falls back to the first currency.
        wrapper.setSelectedIndex(if (index >= 0) index else 0)
    }

}
