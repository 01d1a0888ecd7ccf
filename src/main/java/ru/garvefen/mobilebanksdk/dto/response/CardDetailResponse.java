/*
 * Wraps one Card2 object, with an expiry constant copied from SdkConfig; unknown JSON keys are
 * skipped.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.model.Card2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardDetailResponse extends MainResponse {

    public static final long EXPIRE_TIME = SdkConfig.EXPIRE_TIME;

    /**
     * Null until set.
     */
    private Card2 card;

    public Card2 getCard() {
        return card;
    }

    public void setCard(Card2 card) {
        this.card = card;
    }
}
