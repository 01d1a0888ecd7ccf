/*
 * Names the string resources the cards module shows, each field holding the R.string id of the
 * same name, from dialog buttons and titles to limit, period, PIN and card status messages.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** String resources of the cards module. */
public final class Strings {
    /**
     * The upper-case entries are R names kept as they stand, like the camel-case and snake-case
     * ones below.
     */
    public static final int MESSAGE = R.string.MESSAGE;
    public static final int NEGATIVE_BUTTON = R.string.NEGATIVE_BUTTON;
    public static final int POSITIVE_BUTTON = R.string.POSITIVE_BUTTON;
    public static final int TITLE = R.string.TITLE;
    public static final int TOO_LARGE = R.string.TOO_LARGE;
    public static final int accounts = R.string.accounts;
    public static final int back = R.string.back;
    /**
     * CardBlockActivity uses blockCard as its title when the card's status is 0 and unblockCard
     * for any other status.
     */
    public static final int blockCard = R.string.blockCard;
    public static final int cardDetailTitle = R.string.cardDetailTitle;
    public static final int card_not_active = R.string.card_not_active;
    public static final int cards = R.string.cards;
    public static final int close = R.string.close;
    public static final int confirmAction = R.string.confirmAction;
    public static final int credit = R.string.credit;
    public static final int fullDetails = R.string.fullDetails;
    public static final int hold = R.string.hold;
    /**
     * iapa and priorityPass share their names with entries of Drawables, but these are R.string
     * ids and differ from the drawable ones.
     */
    public static final int iapa = R.string.iapa;
    public static final int limitInactive = R.string.limitInactive;
    public static final int limit_change_declined = R.string.limit_change_declined;
    public static final int limit_change_error = R.string.limit_change_error;
    public static final int limit_change_success = R.string.limit_change_success;
    public static final int limit_change_title = R.string.limit_change_title;
    public static final int limit_invalid_value = R.string.limit_invalid_value;
    public static final int limits = R.string.limits;
    public static final int linkedAccounts = R.string.linkedAccounts;
    public static final int miniStatementTitle = R.string.miniStatementTitle;
    /**
     * AccountsListFragment shows no_accounts as the list's empty text when the filter leaves no
     * account.
     */
    public static final int no_accounts = R.string.no_accounts;
    public static final int no_cards = R.string.no_cards;
    public static final int nonFinancialCardsHeader = R.string.nonFinancialCardsHeader;
    public static final int notSpecified = R.string.notSpecified;
    public static final int ok = R.string.ok;
    public static final int operationCompleted = R.string.operationCompleted;
    /**
     * periodDays, periodHours and periodMinutes are three separate unit strings; periodEmptyError
     * above is a separate id.
     */
    public static final int periodDays = R.string.periodDays;
    public static final int periodEmptyError = R.string.periodEmptyError;
    public static final int periodHours = R.string.periodHours;
    public static final int periodMinutes = R.string.periodMinutes;
    public static final int pinRequestMessage = R.string.pinRequestMessage;
    public static final int pinRequestTitle = R.string.pinRequestTitle;
    public static final int priorityPass = R.string.priorityPass;
    public static final int requestPin = R.string.requestPin;
    public static final int restrictions = R.string.restrictions;
    /**
     * statusExpired pairs with statusValid by name, while Drawables pairs statusValid with
     * statusInvalid instead.
     */
    public static final int statusExpired = R.string.statusExpired;
    public static final int statusValid = R.string.statusValid;
    public static final int unblockCard = R.string.unblockCard;
    public static final int usedCredit = R.string.usedCredit;

    /**
     * Private constructor: only the constants are used.
     */
    private Strings() {
    }
}
