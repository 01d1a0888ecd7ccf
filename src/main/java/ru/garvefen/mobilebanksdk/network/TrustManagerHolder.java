/*
 * Keeps one lazily created holder per class loader; its TrustManager is built by
 * TlsTrustManagers.create() on the first getInstance() call and then handed unchanged to every
 * caller.
 */
package ru.garvefen.mobilebanksdk.network;

import javax.net.ssl.TrustManager;

import ru.garvefen.mobilebanksdk.helpers.security.TlsTrustManagers;

public class TrustManagerHolder {

    private static TrustManagerHolder instance;

    private TrustManager trustManager;

    private TrustManagerHolder() {
        trustManager = TlsTrustManagers.create();
    }

    public static TrustManagerHolder getInstance() {
        if (instance == null) {
            instance = new TrustManagerHolder();
        }

        return instance;
    }

    public TrustManager getTrustManager() {
        return trustManager;
    }
}
