/*
 * Contract for computing an int amount from a given Card.
 */
package ru.garvefen.mobilebanksdk.support;

import ru.garvefen.mobilebanksdk.model.Card;

public interface AmountResolver {
    int resolve(Card card);
}
