/*
 * Public, mutable pair of a card string and an account string.
 */
package ru.garvefen.mobilebanksdk.model;

public class StorageEntry {

    public String card;
    public String account;

    public StorageEntry(String card, String account) {
        this.card = card;
        this.account = account;
    }

}
