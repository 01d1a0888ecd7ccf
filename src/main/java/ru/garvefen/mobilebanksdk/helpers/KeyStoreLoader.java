/*
 * Loads a BKS keystore bundled as a raw resource, chosen by an IntegerIds resource id, and opens
 * it with a fixed password. Any failure is rethrown wrapped in an unchecked RuntimeException.
 */
package ru.garvefen.mobilebanksdk.helpers;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import ru.garvefen.mobilebanksdk.IntegerIds;

public class KeyStoreLoader {
    private static KeyStore loadKeyStore(Context context, int keyStoreRawFileId) {
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream in = context.getResources().openRawResource(keyStoreRawFileId);
            // The finally closes the resource stream whether loading succeeds or throws.
            try {
                ks.load(in, "robocop".toCharArray());
            } finally {
                in.close();
            }
            return ks;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static KeyStore loadPrimaryKeyStore(Context context) {
        return loadKeyStore(context, IntegerIds.primaryKeyStore);
    }

    public static KeyStore loadSecondaryKeyStore(Context context) {
        return loadKeyStore(context, IntegerIds.secondaryKeyStore);
    }
}
