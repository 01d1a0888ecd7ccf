/*
 * Holds Card entries, plus an expiry constant copied from SdkConfig.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.model.Card;

public class CardsResponse extends MainResponse {

    public static final long EXPIRE_TIME = SdkConfig.EXPIRE_TIME;

    /**
     * Defaults to the immutable empty list, so the getter returns an empty list, not null, before
     * setCards is called.
     */
    private List<Card> cards = Collections.emptyList();

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

}
