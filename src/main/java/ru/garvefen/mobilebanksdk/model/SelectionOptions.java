/*
 * Turns server-supplied selection settings into a MoneyStorageEntry. Two flags say whether cards
 * and accounts may be chosen at all, and two comma-separated strings list the allowed card and
 * account kinds. toMoneyStorageEntry splits those strings, maps each token to a MoneyStorageEntry
 * enum value through the private map methods, and feeds the results to a MoneyStorageEntry.Builder
 * together with the caller's access attributes.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class SelectionOptions implements Serializable {

    // CARDS = "ALL_FINANCE" || ("DEBIT" || "CREDIT" || "OTHER")
    // ACCOUNTS = "ALL_FINANCE" || ("CHECKING" || "SAVING" || .. || "OTHER")

    private final String DIVIDER = ",";

    /**
     * These must stay final and initialised with string literals: that makes them constant
     * variables, which the switch statements below need as case labels.
     */
    private final String CARDS_ALL = "ALL_FINANCE";
    private final String CARDS_DEBIT = "DEBIT";
    private final String CARDS_CREDIT = "CREDIT";
    private final String CARDS_OTHER = "OTHER";

    /**
     * CARDS_ALL and ACCOUNT_ALL share the same text, as do CARDS_CREDIT and ACCOUNT_CREDIT; each
     * mapper sees only its own list, so the overlap causes no clash.
     */
    private final String ACCOUNT_ALL = "ALL_FINANCE";
    private final String ACCOUNT_CHECKING = "CHECKING";
    private final String ACCOUNT_SAVING = "SAVING";
    private final String ACCOUNT_CREDIT = "CREDIT";
    private final String ACCOUNT_OTHER = "OTHER";

    private String availableAccounts;
    private String availableCards;
    /**
     * Both flags start true, so input that omits them allows both cards and accounts.
     */
    private boolean accountsAllowed = true;
    private boolean cardsAllowed = true;

    @JsonIgnore
    private MoneyStorageEntry.AccountType mapAccountType(String accountType) {
        // Tokens are matched exactly and without trimming; SAVING becomes DEPOSIT, and any
        // unlisted token, including OTHER itself or " SAVING" with a leading space, falls to
        // OTHER.
        switch (accountType) {
            case ACCOUNT_CHECKING :
                return MoneyStorageEntry.AccountType.CHECKING;
            case ACCOUNT_SAVING :
                return MoneyStorageEntry.AccountType.DEPOSIT;
            case ACCOUNT_ALL :
                return MoneyStorageEntry.AccountType.ALL_FINANCE;
            case ACCOUNT_CREDIT :
                return MoneyStorageEntry.AccountType.CREDIT;
            default :
                return MoneyStorageEntry.AccountType.OTHER;
        }
    }
    @JsonIgnore
    private MoneyStorageEntry.AccountType[] mapAccountTypes(String[] accountTypes) {
        // Keeps token order and duplicates, so "CHECKING,CHECKING" gives two CHECKING entries.
        List<MoneyStorageEntry.AccountType> source = new ArrayList<>(accountTypes.length);
        for (String type : accountTypes) {
            source.add(mapAccountType(type));
        }
        return source.toArray(new MoneyStorageEntry.AccountType[source.size()]);
    }
    @JsonIgnore
    private MoneyStorageEntry.CardType mapCardType(String cardType) {
        // Matching works the same way as for accounts, so "DEBIT, CREDIT" splits into "DEBIT" and
        // " CREDIT" and maps to DEBIT and OTHER.
        switch (cardType) {
            case CARDS_ALL :
                return MoneyStorageEntry.CardType.ALL;
            case CARDS_DEBIT :
                return MoneyStorageEntry.CardType.DEBIT;
            case CARDS_CREDIT :
                return MoneyStorageEntry.CardType.CREDIT;
            default :
                return MoneyStorageEntry.CardType.OTHER;
        }
    }
    @JsonIgnore
    private MoneyStorageEntry.CardType[] mapCardTypes(String[] cardTypes) {
        List<MoneyStorageEntry.CardType> source = new ArrayList<>(cardTypes.length);
        for (String type : cardTypes) {
            source.add(mapCardType(type));
        }
        return source.toArray(new MoneyStorageEntry.CardType[source.size()]);
    }

    public String getAvailableAccounts() {
        return availableAccounts;
    }
    public String getAvailableCards() {
        return availableCards;
    }
    public boolean isAccountsAllowed() {
        return accountsAllowed;
    }
    public boolean isCardsAllowed() {
        return cardsAllowed;
    }
    public void setAccountsAllowed(boolean accountsAllowed) {
        this.accountsAllowed = accountsAllowed;
    }
    public void setAvailableAccounts(String availableAccounts) {
        this.availableAccounts = availableAccounts;
    }
    public void setAvailableCards(String availableCards) {
        this.availableCards = availableCards;
    }
    public void setCardsAllowed(boolean cardsAllowed) {
        this.cardsAllowed = cardsAllowed;
    }

    @JsonIgnore
    public MoneyStorageEntry toMoneyStorageEntry(String[] attributes) {
        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();

        builder.withAccessAttributes(attributes);

        // When a flag is false, the matching withCardTypes or withAccountTypes call is skipped and
        // that part keeps the builder's default. A list that StringUtils reports empty selects ALL
        // or ALL_FINANCE instead.
        if (isCardsAllowed()) {
            if (StringUtils.isEmpty(availableCards)) {
                builder.withCardTypes(MoneyStorageEntry.CardType.ALL);
            } else {
                // String.split drops trailing empty pieces, so "DEBIT," yields just DEBIT, while a
                // leading comma yields an empty token that maps to OTHER.
                final String[] source = availableCards.split(DIVIDER);
                builder.withCardTypes(mapCardTypes(source));
            }
        }

        if (isAccountsAllowed()) {
            if (StringUtils.isEmpty(availableAccounts)) {
                builder.withAccountTypes(MoneyStorageEntry.AccountType.ALL_FINANCE);
            } else {
                final String[] source = availableAccounts.split(DIVIDER);
                builder.withAccountTypes(mapAccountTypes(source));
            }
        }

        return builder.build();

    }

}
