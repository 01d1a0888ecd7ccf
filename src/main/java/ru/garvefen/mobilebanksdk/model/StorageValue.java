/*
 * Parses a stored value string in the card or account formats shown below into a card id and an
 * account id, then turns that pair into a MoneyStorage whose source type depends on which ids are
 * present.
 */
package ru.garvefen.mobilebanksdk.model;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

//"value": "card:d49e20ff88e2e47600895b0ff38a73acea5033eb02fcfaedfd023425b2a84a6d[:30b18a975cba1cc26ee84100432e1881bb46b19be0c13e9565286a78054aa6pc]"
//"value": "card:d49e20ff88e2e47600895b0ff38a73acea5033eb02fcfaedfd023425b2a84a6d"
//"value": "account:30b18a975cba1cc26ee84100432e1881bb46b19be0c13e9565286a78054aa6pc"

public class StorageValue {
    public String cardId;
    public String accountId;

    private StorageValue(String cardID, String accountID) {
        this.cardId = cardID;
        this.accountId = accountID;
    }

    /**
     * Returns null for null or empty input, for any other prefix, and for a card value with more
     * than one "[:" part. Parse errors such as a missing "]" are logged as a warning and also give
     * null.
     */
    public static StorageValue create(String value) {
        try {
            if (value == null || value.isEmpty()) {
                return null;
            }

            if (value.startsWith("card:")) { // card
                // Splits on the literal "[:": "card:abc[:def]" gives "card:abc" and "def]", so
                // cardId is abc and accountId is def, and any text after the first "]" is dropped.
                String[] splitValues = value.split("\\[:");
                String cardId = splitValues[0].substring(5);

                if (splitValues.length == 1) {
                    return new StorageValue(cardId, null);
                }

                if (splitValues.length == 2) {
                    String accountId = splitValues[1].substring(0, splitValues[1].indexOf("]"));
                    return new StorageValue(cardId, accountId);
                }
            } else if (value.startsWith("account:")) { // account
                String accountId = value.substring(8);
                return new StorageValue(null, accountId);
            }
        } catch (Exception e) {
            String message = "Failed to parse \"value\" parameter: " + value;
            Logger.getLogger(StorageValue.class.getName()).log(Level.WARNING, message, e);
        }

        return null;
    }

    /**
     * Account plus card gives LINKED_ACCOUNT wrapping a CARD storage, and account alone gives
     * ACCOUNT; otherwise a CARD storage is built from cardId as it stands.
     */
    public MoneyStorage toMoneyStorage() {
        if (StringUtils.isNotEmpty(accountId)) {
            if (StringUtils.isNotEmpty(cardId)) {
                return new MoneyStorage(accountId, SourceType.LINKED_ACCOUNT, new MoneyStorage(cardId, SourceType.CARD));
            } else {
                return new MoneyStorage(accountId, SourceType.ACCOUNT);
            }
        }
        return new MoneyStorage(cardId, SourceType.CARD);
    }

}
