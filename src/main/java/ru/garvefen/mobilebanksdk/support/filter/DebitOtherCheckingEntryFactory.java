/*
 * Builds a money storage entry with debit and other cards and checking and other accounts, each
 * group enabled by a constructor flag; unlike DebitCardAllAccountEntryFactory it leaves out
 * deposit accounts.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class DebitOtherCheckingEntryFactory extends MoneyStorageEntryFactory {

    private final int fromCard;
    private final int fromAccount;

    public DebitOtherCheckingEntryFactory(String[] accessAttributes, int fromCard, int fromAccount) {
        super(accessAttributes);
        this.fromCard = fromCard;
        this.fromAccount = fromAccount;
    }

    @Override
    protected MoneyStorageEntry.Builder createBuilder(String[] accessAttributes) {
        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(accessAttributes);
        if (fromCard == 1) {
            builder.withCardTypes(MoneyStorageEntry.CardType.DEBIT, MoneyStorageEntry.CardType.OTHER);
        }
        // Only fromAccount equal to 1 adds the account types; any other value, such as 2, leaves
        // them unset.
        if (fromAccount == 1) {
            builder.withAccountTypes(
                    MoneyStorageEntry.AccountType.CHECKING,
                    MoneyStorageEntry.AccountType.OTHER);
        }
        return builder;
    }
}
