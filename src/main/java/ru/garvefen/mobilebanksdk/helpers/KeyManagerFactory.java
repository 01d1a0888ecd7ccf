/*
 * Returns a new KeyManagerImpl on every call; nothing is shared.
 */
package ru.garvefen.mobilebanksdk.helpers;

import ru.garvefen.mobilebanksdk.helpers.keys.KeyManagerImpl;

public class KeyManagerFactory {

    public static KeyManager create() {

        return new KeyManagerImpl();
    }
}
