/*
 * Holds a list of NewsItem2 offers, which is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.NewsItem2;

public class OffersResponse extends MainResponse {

    private List<NewsItem2> offers;

    public List<NewsItem2> getOffers() {
        return offers;
    }

    public void setOffers(List<NewsItem2> offers) {
        this.offers = offers;
    }
}
