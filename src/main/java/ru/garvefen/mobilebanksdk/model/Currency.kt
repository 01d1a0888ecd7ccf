package ru.garvefen.mobilebanksdk.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A currency the bank supports (capabilities "supportedCurrencies"): letter code, numeric code,
 * description and number of decimal places. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Currency : Serializable {

    companion object {
        const val CODE_POINTS = "MP"
        const val CODE_MILES = "MM"

        /**
         * Loyalty points. Point currencies have a negative numeric code and no decimals.
         */
        fun newInstanceMP(): Currency = Currency(CODE_POINTS, -1, 0)

        /**
         * Loyalty miles, a point currency like MP.
         */
        fun newInstanceMM(): Currency = Currency(CODE_MILES, -2, 0)
    }

    var symCode: String? = null
    var numCode: Int = 0
    var description: String? = null
    var decimal: Int = 0

    constructor()

    constructor(symCode: String?, numCode: Int, decimal: Int) {
        this.symCode = symCode
        this.numCode = numCode
        this.decimal = decimal
    }
}
