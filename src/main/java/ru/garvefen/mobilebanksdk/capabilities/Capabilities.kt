package ru.garvefen.mobilebanksdk.capabilities

import ru.garvefen.mobilebanksdk.api.BankApi
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse
import ru.garvefen.mobilebanksdk.model.Currency
import ru.garvefen.mobilebanksdk.model.LimitSettings
import ru.garvefen.mobilebanksdk.utils.callbacks.MainCallback
import rx.Subscription

/**
 * What the server offers this app: currencies, regions, supported operations and access
 * attributes. Loaded from the server at start (see SplashActivity) and kept on the device through
 * [CapabilitiesCache], so the last loaded values stay readable between runs.
 */
class Capabilities private constructor() {

    private val cache = CapabilitiesCache()
    private var callback: MainCallback? = null
    private var subscription: Subscription? = null

    /**
     * Stops a load still running from an earlier start.
     */
    fun init() {
        subscription?.unsubscribe()
        subscription = null
    }

    /**
     * Receives the outcome of the next load; null stops reporting.
     */
    fun setCallback(callback: MainCallback?) {
        this.callback = callback
    }

    /**
     * Loads the capabilities from the server. A successful response replaces the stored one;
     * the callback set at the time of the outcome receives it.
     */
    fun start() {
        subscription?.unsubscribe()
        subscription = BankApi.getCapabilities().subscribe({ response ->
            cache.setCapabilities(response)
            callback?.onSuccess(response)
        }, { error ->
            callback?.onError(error)
        })
    }

    /**
     * The last loaded capabilities, or null when none were ever loaded.
     */
    private fun current(): CapabilitiesResponse? = try {
        cache.getCapabilities()
    } catch (e: NullPointerException) {
        null
    }

    val accessAttributes: List<String>
        get() = current()?.accessAttributes ?: emptyList()

    val supportedCurrencies: List<Currency>
        get() = current()?.supportedCurrencies ?: emptyList()

    /**
     * The supported currency with the given code (e.g. "USD"), or null.
     */
    fun findCurrency(code: String?): Currency? =
        if (code == null) null else supportedCurrencies.firstOrNull { code == it.symCode }

    /**
     * The regions a user can choose; null when the server sent none.
     */
    fun getRegions() = current()?.supportedRegions

    /**
     * The regions to choose from; empty when there are none, e.g. to hide the region selection.
     */
    fun getSelectableRegions() = getRegions() ?: emptyList()

    /**
     * The operations the server allows (1 = allowed for each kind). Without loaded capabilities
     * the flags keep LimitSettings' own defaults, as for keys the server leaves out.
     */
    fun getSettings(): LimitSettings = current()?.supportedFunctions ?: LimitSettings()

    /**
     * Same as [getSettings]; the payment source filter reads its payment flags here.
     */
    fun getConfig(): LimitSettings = getSettings()

    /**
     * Same as [getSettings]: the transfer lists build their modules from these flags.
     */
    fun getClientProfile(): LimitSettings = getSettings()

    companion object {
        private var instance: Capabilities? = null

        @JvmStatic
        fun getInstance(): Capabilities {
            return instance ?: Capabilities().also { instance = it }
        }
    }
}
