package ru.garvefen.mobilebanksdk.network;

import java.net.CookieManager;

/**
 * Singleton. Холдер для CookieManager.
 */

public class CookieManagerHolder {

    /**
     * Единственный экземпляр CookieManagerHolder.
     */
    private static CookieManagerHolder instance;

    /**
     * CookieManager.
     */
    private CookieManager cookieManager;

    /**
     * The CookieManager is created once per holder, so all callers of getCookieManager() share the
     * same cookie store.
     */
    private CookieManagerHolder() {
        cookieManager = new CookieManager();
    }

    /**
     * Метод для получения единственного экземпляра класса.
     *
     * @return Единственный экземпляр класса.
     */
    public static CookieManagerHolder getInstance() {
        // Lazy creation without synchronization: two threads making the first call at once can
        // each build a holder with its own CookieManager.
        if (instance == null)
            instance = new CookieManagerHolder();

        return instance;
    }

    /**
     * Метод для получения CookieManager.
     *
     * @return CookieManager.
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
