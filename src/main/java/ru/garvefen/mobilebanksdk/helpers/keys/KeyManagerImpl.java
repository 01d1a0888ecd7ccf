/*
 * Keeps a single RSA device key pair and alias per process in static fields, filled on first need
 * from preferences or by generating and saving a new pair. getKeyPair is the only gate: it runs
 * loadOrCreate once under the class lock, and the other methods go through it. signBytes signs
 * with the private key and renders the signature with toHex. Crypto provider failures surface as
 * IllegalStateException.
 */
package ru.garvefen.mobilebanksdk.helpers.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;

/**
 * The device key: an RSA key pair made on first use and kept in the app's private preferences, so
 * the device keeps one identity across starts. Its public key, Base64 encoded, identifies the
 * device to the server; requests are signed with its private key (SHA256withRSA, signature as hex
 * digits). The alias is a random id made together with the pair.
 */
public class KeyManagerImpl implements KeyManager {

    private static final String PREFERENCES = "device_key";
    private static final String KEY_PUBLIC = "public";
    private static final String KEY_PRIVATE = "private";
    private static final String KEY_ALIAS = "alias";
    private static final String ALGORITHM = "RSA";
    private static final int KEY_SIZE = 2048;
    private static final String SIGNATURE = "SHA256withRSA";

    /**
     * Static, so every instance shares one pair; it is read and set under the class lock in
     * getKeyPair.
     */
    private static KeyPair keyPair;
    private static String keyAlias;

    @Override
    public String getPublicKeyString() {
        return Base64.encodeToString(getKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public String getKeyAlias() {
        // Called for its side effect: without it keyAlias is still null before the first load.
        getKeyPair();
        return keyAlias;
    }

    @Override
    public KeyPair getKeyPair() {
        // Locks on the class because the state is static, so two threads cannot both generate and
        // save different pairs.
        synchronized (KeyManagerImpl.class) {
            if (keyPair == null) {
                loadOrCreate();
            }
            return keyPair;
        }
    }

    @Override
    public String signBytes(byte[] documentBytes) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(getKeyPair().getPrivate());
            signature.update(documentBytes);
            // A 2048-bit key gives a 256-byte signature, which toHex turns into 512 hex digits.
            return toHex(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Failed to sign with the device key", e);
        }
    }

    private static void loadOrCreate() {
        SharedPreferences preferences = BaseBankApplication.getAppContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String publicKey = preferences.getString(KEY_PUBLIC, null);
        String privateKey = preferences.getString(KEY_PRIVATE, null);
        String alias = preferences.getString(KEY_ALIAS, null);
        try {
            // The stored pair is used only if all three values exist; if any is missing, a new
            // pair and alias replace all three.
            if (publicKey != null && privateKey != null && alias != null) {
                KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
                PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
                PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
                keyPair = new KeyPair(pub, priv);
                keyAlias = alias;
                return;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(KEY_SIZE);
            keyPair = generator.generateKeyPair();
            keyAlias = UUID.randomUUID().toString();
            // apply writes in the background; the fields are already set, so this process does not
            // wait for the write.
            preferences.edit()
                    .putString(KEY_PUBLIC, Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_PRIVATE, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_ALIAS, keyAlias)
                    .apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Device key is not available", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble, then low nibble, each masked because the byte is sign-extended.
            // Example: byte 0xA5 (-91) gives 'a' then '5', "a5". forDigit gives lowercase letters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
