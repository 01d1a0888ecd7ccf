/*
 * Request for one page of history for an id, with optional start and end dates.
 */
package ru.garvefen.mobilebanksdk.dto.request

data class HistoryRequest(val id: String, val page: Int, val startDate: String?, val endDate: String?)
