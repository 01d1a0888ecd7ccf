/*
 * Builds a money storage entry with debit, credit and other cards and checking and other accounts,
 * each group enabled by a constructor flag.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class FullCardAccountEntryFactory extends MoneyStorageEntryFactory {

    private final int fromCard;
    private final int fromAccount;

    public FullCardAccountEntryFactory(String[] accessAttributes, int fromCard, int fromAccount) {
        super(accessAttributes);
        this.fromCard = fromCard;
        this.fromAccount = fromAccount;
    }

    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(accessAttributes);
        // Only the value 1 enables a group; unlike the debit-only factories this one also admits
        // credit cards, while deposit and credit accounts are not added.
        if (fromCard == 1) {
            builder.withCardTypes(
                    MoneyStorageEntry.CardType.DEBIT,
                    MoneyStorageEntry.CardType.CREDIT,
                    MoneyStorageEntry.CardType.OTHER);
        }
        if (fromAccount == 1) {
            builder.withAccountTypes(
                    MoneyStorageEntry.AccountType.CHECKING,
                    MoneyStorageEntry.AccountType.OTHER);
        }
        return builder;
    }
}
