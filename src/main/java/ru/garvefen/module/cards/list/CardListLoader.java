/*
 * Fetches the user's cards and turns a successful response into the active cards in the order
 * CardListUtils gives for the current session. A failed response is emitted as a null list rather
 * than as an error, so subscribers must check for null.
 */
package ru.garvefen.module.cards.list;

import rx.Observable;

import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.module.cards.CardListUtils;

public class CardListLoader {

    public static Observable<List<Card>> loadCards(final SessionManager sessionHolder) {
        return BankApi.getCards().map(
                resp -> {
                    if (resp.isSuccess()) {
                        return CardListUtils.getActiveCardsOrdered(resp.getCards(), sessionHolder);
                    }
                    return null;
                }
        );
    }
}
