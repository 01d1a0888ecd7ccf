package ru.garvefen.mobilebanksdk.api.cache;

/**
 * Cache tags of responses that depend on a request argument, so that each argument gets its own
 * cache entry.
 */
public class CacheKeys {

    /**
     * Tag of the details of one card, for example "card_detail_1234".
     */
    public static String cardDetail(String cardId) {
        return String.format("card_detail_%s", cardId);
    }
}
