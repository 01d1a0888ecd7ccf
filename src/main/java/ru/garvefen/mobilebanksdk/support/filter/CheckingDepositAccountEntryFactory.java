/*
 * Builds a money storage entry limited to checking, deposit and other account types under the
 * given access attributes, with no card types set.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class CheckingDepositAccountEntryFactory extends MoneyStorageEntryFactory {

    public CheckingDepositAccountEntryFactory(String[] accessAttributes) {
        super(accessAttributes);
    }

    /**
     * Called once, from the base class's first buildEntry.
     */
    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        return new MoneyStorageEntry.Builder()
                .withAccessAttributes(accessAttributes)
                .withAccountTypes(MoneyStorageEntry.AccountType.CHECKING,
                        MoneyStorageEntry.AccountType.DEPOSIT,
                        MoneyStorageEntry.AccountType.OTHER);
    }
}
