/*
 * Builds the accounts response from the bank repository's account list, marks it successful
 * through the stub helper, and returns what the JSON mapper's copy gives for it.
 */
package ru.garvefen.mobilebanksdk.card;

import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * Хэндлер для аккаунтозависимых запросов
 */
public class AccountsHandler {

    public AccountsResponse getAccounts() {
        AccountsResponse resp = new AccountsResponse();
        resp.setAccounts(BankRepository.getInstance().getAccounts());
        StubResponses.markSuccess(resp);

        return JsonMapper.getInstance().copy(resp);
    }

}
