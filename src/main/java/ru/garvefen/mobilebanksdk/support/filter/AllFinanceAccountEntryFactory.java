/*
 * Builds a money storage entry that selects the ALL_FINANCE account type under the given access
 * attributes, leaving card types unset.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class AllFinanceAccountEntryFactory extends MoneyStorageEntryFactory {

    public AllFinanceAccountEntryFactory(String[] accessAttributes) {
        super(accessAttributes);
    }

    /**
     * Called once, from the base class's first buildEntry.
     */
    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        return new MoneyStorageEntry.Builder()
                .withAccountTypes(MoneyStorageEntry.AccountType.ALL_FINANCE)
                .withAccessAttributes(accessAttributes);
    }
}
