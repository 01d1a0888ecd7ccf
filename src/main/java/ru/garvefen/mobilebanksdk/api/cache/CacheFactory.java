package ru.garvefen.mobilebanksdk.api.cache;

/**
 * Gives the response cache shared by all requests of the process.
 */
public class CacheFactory {

    private static ResponseCache cache;

    public static synchronized ResponseCache getCache() {
        if (cache == null) {
            cache = new ResponseCache();
        }
        return cache;
    }
}
