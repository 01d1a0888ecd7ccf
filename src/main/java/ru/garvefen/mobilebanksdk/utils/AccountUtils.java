/*
 * Helpers over account lists: lookup by id, and in-place filtering down to active accounts.
 */
package ru.garvefen.mobilebanksdk.utils;

import java.util.Iterator;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Account;

public class AccountUtils {
    /**
     * Returns the first non-null account whose id equals the given one. A null id, a null or empty
     * list, or no match all give null.
     */
    public static Account findAccountById(String id, List<Account> accounts) {

        if (accounts != null && !accounts.isEmpty() && id != null) {
            for (Account account : accounts) {
                if (account != null && id.equals(account.getId()))
                    return account;
            }
        }

        return null;
    }

    /**
     * Removes inactive accounts from the passed list itself through its iterator and returns that
     * same list. The list must therefore support removal, and every holder of it sees the change.
     */
    public static List<Account> filterActive(List<Account> accounts) {
        for (Iterator<Account> it = accounts.iterator(); it.hasNext(); ) {
            if (!isActive(it.next())) {
                it.remove();
            }
        }

        return accounts;
    }

    private static boolean isActive(Account account) {
        // Only ActiveFlag.YES counts as active; every other flag value is filtered out.
        return account.getActive() == Account.ActiveFlag.YES;
    }

}
