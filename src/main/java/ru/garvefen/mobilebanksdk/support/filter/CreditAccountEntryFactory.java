/*
 * Builds a money storage entry limited to the credit account type under the given access
 * attributes, with no card types set.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class CreditAccountEntryFactory extends MoneyStorageEntryFactory {

    public CreditAccountEntryFactory(String[] accessAttributes) {
        super(accessAttributes);
    }

    /**
     * Called once, from the base class's first buildEntry.
     */
    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        return new MoneyStorageEntry.Builder()
                .withAccountTypes(MoneyStorageEntry.AccountType.CREDIT)
                .withAccessAttributes(accessAttributes);
    }
}
