/*
 * Builds a money storage entry with all card types and the ALL_FINANCE account type, each group
 * enabled by its own flag passed at construction.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class CardAccountAllEntryFactory extends MoneyStorageEntryFactory {

    private final int fromCard;
    private final int fromAccount;

    public CardAccountAllEntryFactory(String[] accessAttributes, int fromCard, int fromAccount) {
        super(accessAttributes);
        this.fromCard = fromCard;
        this.fromAccount = fromAccount;
    }

    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(accessAttributes);
        // Only the value 1 turns a flag on; 0, 2 or any other value leaves that group unset, so
        // fromCard 1 with fromAccount 0 gives cards only.
        if (fromCard == 1) {
            builder.withCardTypes(MoneyStorageEntry.CardType.ALL);
        }
        if (fromAccount == 1) {
            builder.withAccountTypes(MoneyStorageEntry.AccountType.ALL_FINANCE);
        }
        return builder;
    }
}
