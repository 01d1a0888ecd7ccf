/*
 * Keeps capabilities in memory. The first get loads them with fetch, and set replaces the held
 * copy and persists it with store, so later reads skip fetch.
 */
package ru.garvefen.mobilebanksdk.capabilities

import com.fasterxml.jackson.core.type.TypeReference
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse
import ru.garvefen.mobilebanksdk.support.fetch
import ru.garvefen.mobilebanksdk.support.store

class CapabilitiesCache {
    private var capabilities: CapabilitiesResponse? = null

    fun getCapabilities(): CapabilitiesResponse {
        if (capabilities == null) {
            capabilities = fetch(object : TypeReference<CapabilitiesResponse>() {})
        }
        // If fetch yields null, the !! throws NullPointerException and nothing is held, so the
        // next call tries fetch again.
        return capabilities!!
    }

    fun setCapabilities(capabilities: CapabilitiesResponse) {
        this.capabilities = capabilities
        store<CapabilitiesResponse>(capabilities)
    }
}
