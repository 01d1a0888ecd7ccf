/*
 * CertificateException that carries an encoded string and a CertificateCache given by the thrower,
 * for whichever handler catches it. It sets no detail message.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import java.security.cert.CertificateException;

import ru.garvefen.mobilebanksdk.api.CertificateCache;

public class UntrustedCertificateException extends CertificateException {
    private String encoded;
    private CertificateCache certificateCache;

    /**
     * Both values are stored as given and returned unchanged by the getters.
     */
    public UntrustedCertificateException(String encoded, CertificateCache certificateCache) {
        this.encoded = encoded;
        this.certificateCache = certificateCache;
    }

    public String getEncoded() {
        return encoded;
    }

    public CertificateCache getCertificateCache() {
        return certificateCache;
    }
}
