/*
 * Currency lists for one settings entry, with id starting at -1 until it is set.
 */
package ru.garvefen.mobilebanksdk.model

class CurrencySettings {
    var id: Long = -1

    var currencies: List<String>? = null
    var transferCurrencies: List<String>? = null
    private var _paymentCurrencies: List<String>? = null
    var paymentCurrencies: List<String>?
        get() {
            // This is a fallback read, so while no payment list is set, or after it is set to
            // null, this returns currencies instead.
            return _paymentCurrencies ?: currencies
        }
        set(value) {
            _paymentCurrencies = value
        }
}
