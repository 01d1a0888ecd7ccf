package ru.garvefen.mobilebanksdk.helpers;

import java.security.KeyPair;

/**
 * Wraps access to private and public key.
 */
public interface KeyManager {

    /**
     * Retrieve a public key in string form
     */
    String getPublicKeyString();

    String getKeyAlias();

    KeyPair getKeyPair();

    /**
     * Sign raw bytes of a document with private key
     */
    String signBytes(byte[] documentBytes);
}
