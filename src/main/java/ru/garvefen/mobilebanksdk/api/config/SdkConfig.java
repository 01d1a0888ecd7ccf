package ru.garvefen.mobilebanksdk.api.config;

import java.util.concurrent.TimeUnit;

/**
 * Cache times of the SDK's requests, in milliseconds. BankApi passes them to the response cache,
 * which answers a request from a stored response that is younger than the given time.
 */
public class SdkConfig {

    /**
     * How long cards, accounts, card details and card limits are served from the cache.
     */
    public static final long EXPIRE_TIME = TimeUnit.MINUTES.toMillis(5);

    /**
     * Cache time of requests that have no time of their own, such as the points of a map tile.
     */
    public static final long DEFAULT = EXPIRE_TIME;

    /**
     * Cache time of the points list around the user's location.
     */
    public static final long POINTS_EXPIRE_TIME = DEFAULT;
}
