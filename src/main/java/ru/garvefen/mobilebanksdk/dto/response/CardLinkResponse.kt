/*
 * Response carrying cardIdentifier and recentOpId, each null unless set.
 */
package ru.garvefen.mobilebanksdk.dto.response

open class CardLinkResponse : MainResponse() {
    var cardIdentifier: String? = null
    var recentOpId: String? = null
}
