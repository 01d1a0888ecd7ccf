/*
 * Supplies a currency list taken from the app-wide Capabilities singleton, optionally narrowed to
 * given symbol codes, and locks the picker on a currency that matches the typed input. The list is
 * fixed at construction. loadCurrencies hands it to the view, and applyInput sets the view's
 * enabled state and selection on each input.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.capabilities.Capabilities
import ru.garvefen.mobilebanksdk.model.Currency

class CapabilityCurrencyPicker : CurrencyPicker {


    private var currencies: List<Currency>

    constructor() {
        currencies = Capabilities.getInstance().supportedCurrencies
    }

    constructor(
        supported: List<String>?
    ) : this() {

        // A null or empty list keeps every supported currency; otherwise a currency stays only if
        // its symCode is listed, e.g. ["RUB"] keeps just that one.
        if (supported != null && supported.isNotEmpty()) {
            currencies = currencies.filter {
                supported.contains(it.symCode)
            }
        }
    }

    override fun loadCurrencies(wrapper: CurrencyPickerView): List<Currency> {
        wrapper.setPickerEnabled(true)
        return currencies
    }

    override fun applyInput(wrapper: CurrencyPickerView, s: String?) {
        if (s.isNullOrEmpty()) {
            wrapper.setPickerEnabled(true)
            return
        }

        val currencyIndex = wrapper.findCurrencyIndex(s)

        // An unknown code leaves the picker free to use; a match selects that currency and locks
        // the picker.
        if (currencyIndex < 0) {
            wrapper.setPickerEnabled(true)

        } else {
            wrapper.setPickerEnabled(false)
            wrapper.setSelectedIndex(currencyIndex)
        }
    }

}
