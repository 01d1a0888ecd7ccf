/*
 * Builds the trust manager for TLS connections: it takes the platform's default X.509 trust
 * manager and wraps it, together with a new CertificateCache, in a CachingTrustManager. Each call
 * to create makes a new wrapper and a new cache.
 */
package ru.garvefen.mobilebanksdk.helpers.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ru.garvefen.mobilebanksdk.api.CertificateCache;
import ru.garvefen.mobilebanksdk.ssl.CachingTrustManager;

/**
 * Builds the trust manager of the HTTP client: the system's X.509 trust manager wrapped in a
 * CachingTrustManager with its own CertificateCache.
 */
public class TlsTrustManagers {

    public static TrustManager create() {
        return new CachingTrustManager(systemTrustManager(), new CertificateCache());
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned; if there is none, an
            // IllegalStateException is thrown.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("No X509TrustManager in the system trust managers");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("System trust managers are not available", e);
        }
    }
}
