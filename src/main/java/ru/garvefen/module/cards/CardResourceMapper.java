/*
 * Maps loyalty card providers and statuses to drawable and string ids for display. Each method
 * returns a default id for null and for any constant not listed, so an added enum value falls back
 * to the default rather than failing.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebanksdk.model.NonFinancialCard;

public class CardResourceMapper {

    public static int getTypeIcon(NonFinancialCard.LoyaltyCardProvider type) {
        if (type == null) {
            return Drawables.cardTypeDefault;
        }

        switch (type) {
            case PRIORITY_PASS:
                return Drawables.priorityPass;
            case IAPA:
                return Drawables.iapa;
            default:
                return Drawables.cardTypeDefault;
        }
    }

    /**
     * VALID and EXPIRED get their own labels; null and any other status get the not-specified
     * label.
     */
    public static int getStatusLabel(NonFinancialCard.LoyaltyCardStatus status) {
        if (status == null) {
            return Strings.notSpecified;
        }

        switch (status) {
            case VALID:
                return Strings.statusValid;
            case EXPIRED:
                return Strings.statusExpired;
            default:
                return Strings.notSpecified;
        }
    }

    /**
     * Covers the same providers as getTypeIcon, so a new provider needs a case in both switches to
     * get its own label and icon.
     */
    public static int getTypeLabel(NonFinancialCard.LoyaltyCardProvider type) {
        if (type == null) {
            return Strings.notSpecified;
        }

        switch (type) {
            case PRIORITY_PASS:
                return Strings.priorityPass;
            case IAPA:
                return Strings.iapa;
            default:
                return Strings.notSpecified;
        }
    }
}
