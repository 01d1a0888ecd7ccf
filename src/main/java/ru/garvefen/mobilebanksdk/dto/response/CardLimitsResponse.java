/*
 * Lists CardLimit entries, with an expiry constant from SdkConfig and a cache-key format string.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.model.CardLimit;

public class CardLimitsResponse extends MainResponse {

    public static final long EXPIRE_TIME = SdkConfig.EXPIRE_TIME;
    /**
     * Format string with one %s placeholder, so String.format(CACHE_TAG, x) yields "card_limits_"
     * followed by x.
     */
    public static final String CACHE_TAG = "card_limits_%s";

    /**
     * Starts as an empty mutable ArrayList, so the getter returns an empty list, not null, before
     * setLimits is called, and callers may add to it.
     */
    private List<CardLimit> limits = new ArrayList<>();

    public List<CardLimit> getLimits() {
        return limits;
    }

    public void setLimits(List<CardLimit> limits) {
        this.limits = limits;
    }
}
