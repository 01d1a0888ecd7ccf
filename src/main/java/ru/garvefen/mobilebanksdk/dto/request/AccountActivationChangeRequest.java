/*
 * Request to turn an account on or off, holding an id, an active flag and a string parameter map.
 * The three-argument constructor also puts the account number into params under the accountNum
 * key.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.util.HashMap;
import java.util.Map;

public class AccountActivationChangeRequest {
    public static final String PARAM_CONTRACT_NUMBER = "contractNumber";
    public static final String PARAM_USER_PASSWORD = "userPassword";

    /**
     * An instance field rather than static; id keeps this value unless the three-argument
     * constructor or setId replaces it.
     */
    public final String NO_ACCOUNT_ID = "0";
    private final String PARAM_ACCOUNT_NUM = "accountNum";

    private String id = NO_ACCOUNT_ID;

    private boolean active;
    /**
     * Created eagerly so the constructor can put into it. getParams returns this same map, and
     * setParams swaps in another one.
     */
    private Map<String, String> params = new HashMap<>();

    public boolean getActive() {
        return active;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public AccountActivationChangeRequest(String id, boolean active, String accountNumber) {
        this.id = id;
        this.active = active;
        getParams().put(PARAM_ACCOUNT_NUM, accountNumber);
    }

    public AccountActivationChangeRequest() {

    }
}
