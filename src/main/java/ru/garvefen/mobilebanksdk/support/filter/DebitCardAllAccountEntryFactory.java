/*
 * Builds a money storage entry with debit and other cards and checking, deposit and other
 * accounts, each group switched on by a constructor flag.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class DebitCardAllAccountEntryFactory extends MoneyStorageEntryFactory {

    private final int fromCard;
    private final int fromAccount;

    public DebitCardAllAccountEntryFactory(String[] accessAttributes, int fromCard, int fromAccount) {
        super(accessAttributes);
        this.fromCard = fromCard;
        this.fromAccount = fromAccount;
    }

    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(accessAttributes);
        // Only a flag equal to 1 enables its group; fromCard 1 with fromAccount 0 gives card types
        // only, and both 0 leave just the access attributes.
        if (fromCard == 1) {
            builder.withCardTypes(MoneyStorageEntry.CardType.DEBIT, MoneyStorageEntry.CardType.OTHER);
        }
        if (fromAccount == 1) {
            builder.withAccountTypes(
                    MoneyStorageEntry.AccountType.CHECKING,
                    MoneyStorageEntry.AccountType.DEPOSIT,
                    MoneyStorageEntry.AccountType.OTHER);
        }
        return builder;
    }
}
