/*
 * Builds a money storage entry that selects all card types under the given access attributes,
 * leaving account types unset.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class AllCardsEntryFactory extends MoneyStorageEntryFactory {

    public AllCardsEntryFactory(String[] accessAttributes) {
        super(accessAttributes);
    }

    /**
     * Called once, from the base class's first buildEntry.
     */
    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        return new MoneyStorageEntry.Builder()
                .withCardTypes(MoneyStorageEntry.CardType.ALL)
                .withAccessAttributes(accessAttributes);
    }
}
