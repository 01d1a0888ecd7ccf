/*
 * Exposes a public cards list of NonFinancialCard, with no accessors and no default.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.NonFinancialCard;

public class CardsNonFinancialResponse extends MainResponse {

    public List<NonFinancialCard> cards;
}
