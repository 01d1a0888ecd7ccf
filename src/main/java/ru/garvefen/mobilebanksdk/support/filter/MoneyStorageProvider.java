/*
 * Builds the default money storage entry from the current bank flavor and the capabilities
 * configuration. The singleton holds no state, so each createEntry call reads the flavor and
 * config anew and returns a fresh entry.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.model2.Defaults;

public class MoneyStorageProvider {

    private static MoneyStorageProvider instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static MoneyStorageProvider getInstance() {
        if (instance == null) instance = new MoneyStorageProvider();
        return instance;
    }

	public MoneyStorageEntry createEntry() {
        Capabilities capabilities = Capabilities.getInstance();

        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(Defaults.ACCESS_ATTRIBUTES);
        // SGB gets debit and other cards with checking and other accounts; KASSA gets every card
        // type with checking, credit and other accounts; any other flavor gets every card type
        // with all finance accounts.
        switch (BankFlavor.getCurrent()) {
            case SGB:
                builder.withCardTypes(
                        MoneyStorageEntry.CardType.DEBIT,
                        MoneyStorageEntry.CardType.OTHER
                );
                builder.withAccountTypes(
                        MoneyStorageEntry.AccountType.CHECKING,
                        MoneyStorageEntry.AccountType.OTHER
                );
                break;
            case KASSA:
                builder.withCardTypes(
                        MoneyStorageEntry.CardType.ALL
                );
                builder.withAccountTypes(
                        MoneyStorageEntry.AccountType.CHECKING,
                        MoneyStorageEntry.AccountType.CREDIT,
                        MoneyStorageEntry.AccountType.OTHER
                );
                break;
            default:
                builder.withCardTypes(
                        MoneyStorageEntry.CardType.ALL
                );
                builder.withAccountTypes(
                        MoneyStorageEntry.AccountType.ALL_FINANCE
                );
        }
        // Cards and accounts are allowed only when the config value is exactly 1, so 0 or 2 both
        // disable them, independently of the type lists set above.
        builder.withCardsAllowed(capabilities.getConfig().getPaymentFromCard() == 1);
        builder.withAccountsAllowed(capabilities.getConfig().getPaymentFromAccount() == 1);
		return builder.build();
	}
}
