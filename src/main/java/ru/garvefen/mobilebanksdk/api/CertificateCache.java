package ru.garvefen.mobilebanksdk.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.garvefen.mobilebanksdk.config.RuntimeConfig;

/**
 * Remembers the user's answers about server certificates that the system does not trust: an
 * accepted certificate is trusted for certificate.timeout.whitelist seconds, a rejected one is
 * refused for certificate.timeout.blacklist seconds (application.properties; without a value an
 * answer lasts for the life of the process). Certificates are keyed by their encoded form.
 */
public class CertificateCache {

    private final Map<String, Long> whitelist = new HashMap<>();
    private final Map<String, Long> blacklist = new HashMap<>();

    /**
     * The user trusts the certificate.
     */
    public synchronized void accept(String encodedCertificate) {
        blacklist.remove(encodedCertificate);
        whitelist.put(encodedCertificate, expiry(RuntimeConfig.getCertificateWhitelist()));
    }

    /**
     * The user refuses the certificate.
     */
    public synchronized void reject(String encodedCertificate) {
        whitelist.remove(encodedCertificate);
        blacklist.put(encodedCertificate, expiry(RuntimeConfig.getCertificateBlacklist()));
    }

    public synchronized boolean isAccepted(String encodedCertificate) {
        return isKept(whitelist, encodedCertificate);
    }

    public synchronized boolean isRejected(String encodedCertificate) {
        return isKept(blacklist, encodedCertificate);
    }

    /**
     * Forgets every accepted certificate, so each has to be accepted again.
     */
    public synchronized void clearWhitelist() {
        whitelist.clear();
    }

    private static boolean isKept(Map<String, Long> answers, String encodedCertificate) {
        Long expiry = answers.get(encodedCertificate);
        if (expiry == null) {
            return false;
        }
        if (System.currentTimeMillis() > expiry) {
            answers.remove(encodedCertificate);
            return false;
        }
        return true;
    }

    private static long expiry(String timeoutSeconds) {
        long timeout;
        try {
            timeout = Long.parseLong(timeoutSeconds.trim());
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() + timeout * 1000L;
    }
}
