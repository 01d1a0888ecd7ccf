/*
 * Holds a list of Account objects, plus an expiry constant copied from SdkConfig.EXPIRE_TIME.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.model.Account;

public class AccountsResponse extends MainResponse {

    public static final long EXPIRE_TIME = SdkConfig.EXPIRE_TIME;

    /**
     * Starts as Collections.emptyList(), so the getter returns an empty list, not null, until set;
     * that list is immutable, and adding to it throws UnsupportedOperationException.
     */
    private List<Account> accounts = Collections.emptyList();

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
