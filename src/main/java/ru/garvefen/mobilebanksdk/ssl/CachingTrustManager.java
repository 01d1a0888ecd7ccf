package ru.garvefen.mobilebanksdk.ssl;

import android.util.Base64;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import ru.garvefen.mobilebanksdk.api.CertificateCache;
import ru.garvefen.mobilebanksdk.utils.exceptions.UntrustedCertificateException;

/**
 * Trust manager of the HTTP client: trusts what the system trusts, and beyond that the server
 * certificates the user has accepted (kept in a CertificateCache). A certificate the user has not
 * answered for fails the handshake with an UntrustedCertificateException, which carries the
 * certificate and the cache so that RestClient can ask the user.
 */
public class CachingTrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;
    private final CertificateCache certificateCache;

    public CachingTrustManager(X509TrustManager systemTrustManager, CertificateCache certificateCache) {
        this.systemTrustManager = systemTrustManager;
        this.certificateCache = certificateCache;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (chain == null || chain.length == 0) {
                throw e;
            }
            String encoded = Base64.encodeToString(chain[0].getEncoded(), Base64.NO_WRAP);
            if (certificateCache.isAccepted(encoded)) {
                return;
            }
            if (certificateCache.isRejected(encoded)) {
                throw e;
            }
            UntrustedCertificateException untrusted = new UntrustedCertificateException(encoded, certificateCache);
            untrusted.initCause(e);
            throw untrusted;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

    /**
     * Forgets the certificates the user has accepted.
     */
    public void clearWhitelist() {
        certificateCache.clearWhitelist();
    }
}
