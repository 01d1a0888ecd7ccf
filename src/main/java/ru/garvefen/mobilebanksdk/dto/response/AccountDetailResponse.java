/*
 * Wraps a single AccountDetails object beside the result and description inherited from
 * MainResponse.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.api.config.SdkConfig;
import ru.garvefen.mobilebanksdk.data.model.AccountDetails;

public class AccountDetailResponse extends MainResponse {


    /**
     * Package-private, so other classes in this package can reach it without the accessors.
     */
    AccountDetails account;

    public static final long EXPIRE_TIME = SdkConfig.EXPIRE_TIME;

    public AccountDetails getAccount() {
        return account;
    }

    public void setAccount(AccountDetails account) {
        this.account = account;
    }
}
