/*
 * Describes which accounts and cards may serve as a money source and tests candidates against that
 * description. A Builder fills the filter lists and permission flags. Both isAllowed methods then
 * follow the same path: a permission guard, an owner-attribute exclusion, each non-null list
 * narrowing the match, and finally a permission flag that decides. Loyalty accounts leave the
 * account path early and are judged by their own type list.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.CurrencyCode;

public class MoneyStorageEntry implements Serializable {
    /**
     * Mutates a single entry created up front; build returns that same object, so calls made after
     * build still change it.
     */
    public static class Builder {
        private MoneyStorageEntry entry;
        public Builder() {
            entry = new MoneyStorageEntry();
        }

        public Builder withAccessAttributes(String... accessAttributes) {
            if (accessAttributes != null) {
                entry.accessAttributes = Arrays.asList(accessAttributes);
            }
            return this;
        }

        /**
         * Supplying types also turns accounts on, but a later withAccountsAllowed(false) turns
         * them off again, so call order decides the flag; a null array changes nothing.
         */
        public Builder withAccountTypes(AccountType... accountTypes) {
            if (accountTypes != null) {
                entry.accountTypes = Arrays.asList(accountTypes);
                entry.isAccountsAllowed = true;
            }
            return this;
        }

        public Builder withAccountsAllowed(boolean isAllowed) {
            entry.isAccountsAllowed = isAllowed;
            return this;
        }

        /**
         * As with card types, giving categories switches cards on; a null array leaves both the
         * list and the flag unchanged.
         */
        public Builder withCardCategories(Card.CardCategory... cardCategories) {
            if (cardCategories != null) {
                entry.cardCategories = Arrays.asList(cardCategories);
                entry.isCardsAllowed = true;
            }
            return this;
        }

        public Builder withCardTypes(CardType... cardTypes) {
            if (cardTypes != null) {
                entry.cardTypes = Arrays.asList(cardTypes);
                entry.isCardsAllowed = true;
            }
            return this;
        }

        public Builder withCardsAllowed(boolean isAllowed) {
            entry.isCardsAllowed = isAllowed;
            return this;
        }

        public Builder withCurrencies(CurrencyCode...currencies) {
            entry.currencies = Arrays.asList(currencies);
            return this;
        }

        public MoneyStorageEntry build() {
            return entry;
        }
    }

    public enum AccountType implements Serializable {
        ALL_FINANCE, CHECKING, DEPOSIT, CREDIT, OTHER
    }

    public enum CardType implements Serializable {
        ALL, DEBIT, CREDIT, OTHER
    }

    public enum LoyaltyAccountType implements Serializable {
        ALL, POINTS, MILES, OTHER
    }

    /**
     * A null list puts no limit on its criterion; a non-null list admits only the listed values,
     * and ALL or ALL_FINANCE lifts the type limit.
     */
    private List<String> accessAttributes;
    private List<AccountType> accountTypes;
    private List<Integer> activatedStatuses;
    private List<Card.CardCategory> cardCategories;
    private List<Integer> cardStatuses;
    private List<CardType> cardTypes;
    private List<CurrencyCode> currencies;
    private List<LoyaltyAccountType> loyaltyAccountTypes;
    private boolean isLinkedAccountsAllowed = false;
    private boolean isLoyaltyAccountsAllowed = false;
    private boolean isAccountsAllowed = false;
    private boolean isCardsAllowed = false;

    /**
     * Applies only to loyalty accounts. Without a type list, or with ALL in it, only the loyalty
     * flag decides. Otherwise the currency picks the type that is needed: MM needs MILES, MP needs
     * POINTS, UNKNOWN needs OTHER, and any other currency passes this step. Example: the list
     * [POINTS] with currency MM gives false.
     */
    private boolean isAllowedLoyalty(Account item) {
        if (item.getType() != Account.AccountType.LOYALTY) {
            return false;
        }
        if (loyaltyAccountTypes != null && !loyaltyAccountTypes.contains(LoyaltyAccountType.ALL)) {
            switch (CurrencyCode.fromCode(item.getCurrency())) {
                case MM:
                    if (!loyaltyAccountTypes.contains(LoyaltyAccountType.MILES)) { return false; }
                    break;
                case MP:
                    if (!loyaltyAccountTypes.contains(LoyaltyAccountType.POINTS)) { return false; }
                    break;
                case UNKNOWN:
                    if (!loyaltyAccountTypes.contains(LoyaltyAccountType.OTHER)) { return false; }
                    break;
                default:
            }
        }
        return isLoyaltyAccountsAllowed;
    }

    public boolean isAccountsAllowed() {
        return isAccountsAllowed;
    }

    public boolean isAllowed(Account item) {
        if (item == null) { return false; }
        // At least one of the three account permissions must be on before any filter is checked.
        if (!isAccountsAllowed() && !isLinkedAccountsAllowed() && !isLoyaltyAccountsAllowed()) {
            return false;
        }
        // Attributes act as a deny list: an account is rejected when AccessChecker reports that
        // its owner holds any listed attribute.
        if (accessAttributes != null) {
            String[] attrs = accessAttributes.toArray(new String[accessAttributes.size()]);
            if (AccessChecker.ownerHasAnyAttribute(item, attrs)) { return false; }
        }
        // Loyalty accounts skip the currency and account-type filters below.
        if (item.getType() == Account.AccountType.LOYALTY) {
            return isAllowedLoyalty(item);
        }
        if (currencies != null) {
            if (!currencies.contains(CurrencyCode.fromCode(item.getCurrency()))) { return false; }
        }
        // Only a null type needs OTHER; types other than checking, deposit and credit fall through
        // the switch and pass. Example: the list [DEPOSIT] rejects a CHECKING account and admits a
        // DEPOSIT one.
        if (accountTypes != null && !accountTypes.contains(AccountType.ALL_FINANCE)) {
            if (item.getType() == null && !accountTypes.contains(AccountType.OTHER)) { return false; }
            if (item.getType() != null) {
                //noinspection EnumSwitchStatementWhichMissesCases
                switch (item.getType()) {
                    case CHECKING:
                        if (!accountTypes.contains(AccountType.CHECKING)) { return false; }
                        break;
                    case DEPOSIT:
                        if (!accountTypes.contains(AccountType.DEPOSIT)) { return false; }
                        break;
                    case CREDIT:
                        if (!accountTypes.contains(AccountType.CREDIT)) { return false; }
                        break;
                    default:
                }
            }
        }
        // Reaching this point means every filter passed, yet a non-loyalty account still gets
        // false when only the loyalty permission is on.
        return isAccountsAllowed || isLinkedAccountsAllowed;
    }

    public boolean isCardsAllowed() {
        return isCardsAllowed;
    }

    public boolean isLinkedAccountsAllowed() {
        return isLinkedAccountsAllowed;
    }

    public boolean isLoyaltyAccountsAllowed() {
        return isLoyaltyAccountsAllowed;
    }

    public boolean isAllowed(Card item) {
        if (item == null) { return false; }
        if (!isCardsAllowed() && !isLinkedAccountsAllowed()) {
            return false;
        }
        if (accessAttributes != null) {
            String[] attrs = accessAttributes.toArray(new String[accessAttributes.size()]);
            if (AccessChecker.ownerHasAnyAttribute(item, attrs)) { return false; }
        }
        // Read as (list set and category not listed) or (no list and category EXTERNAL), so
        // external cards are excluded unless a category list names them.
        if (cardCategories != null && !cardCategories.contains(item.getCategory()) ||
                cardCategories == null && item.getCategory() == Card.CardCategory.EXTERNAL) {
            return false;
        }
        if (cardStatuses != null && !cardStatuses.contains(item.getStatus())) { return false; }
        if (activatedStatuses != null && !activatedStatuses.contains(item.getActive())) {
            return false;
        }
        if (currencies != null && !currencies.contains(CurrencyCode.fromCode(item.getCurrency()))) {
            return false;
        }
        if (cardTypes != null && !cardTypes.contains(CardType.ALL)) {
            // Null and UNKNOWN card types both need OTHER; DEBIT and CREDIT each need their own
            // entry, and any other type passes.
            if ((item.getType() == null || item.getType() == Card.CardType.UNKNOWN)
                    && !cardTypes.contains(CardType.OTHER)) {
                return false;
            }
            if (item.getType() != null) {
                //noinspection EnumSwitchStatementWhichMissesCases
                switch (item.getType()) {
                    case DEBIT:
                        if (!cardTypes.contains(CardType.DEBIT)) { return false; }
                        break;
                    case CREDIT:
                        if (!cardTypes.contains(CardType.CREDIT)) { return false; }
                        break;
                    default:
                }
            }
        }
        // The linked permission alone lets a card through the guard, but the card ends here as
        // false.
        return isCardsAllowed;
    }
}
