/*
 * Capabilities response in which every field is nullable and starts as null, so a value that is
 * never set stays null. LimitSettings is imported under the alias SupportedFunctions, which is the
 * type of supportedFunctions.
 */
package ru.garvefen.mobilebanksdk.dto.response

import ru.garvefen.mobilebanksdk.model.Currency
import ru.garvefen.mobilebanksdk.data.model.Region
import ru.garvefen.mobilebanksdk.model.LimitSettings as SupportedFunctions

open class CapabilitiesResponse : MainResponse() {
    var accessAttributes: List<String>? = null

    var modulesSettings: Map<String, Map<String, String>>? = null

    var supportedCurrencies: List<Currency>? = null

    var supportedFunctions: SupportedFunctions? = null

    var supportedRegions: List<Region>? = null

    var systemSettings: Map<String, String>? = null
}
