/*
 * Describes a non-payment card in public fields. Its provider and status are enums that Jackson
 * maps through their @JsonCreator factories and @JsonValue accessors. Status is written as an
 * integer and provider as a display string, and either factory returns null for a value it does
 * not know.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class NonFinancialCard implements Serializable {

    public String id;
    public String number;
    public LoyaltyCardProvider type;
    public LoyaltyCardStatus status;
    public String expDate;
    public String dateDisplayFormat;

    public enum LoyaltyCardStatus implements Serializable {
        VALID(0), EXPIRED(1);
        private int type;

        private LoyaltyCardStatus(int type) {
            this.type = type;
        }

        @JsonCreator
        public static LoyaltyCardStatus fromInt(int x) {
            for (LoyaltyCardStatus item : values()) {
                if (item.toInt() == x)
                    return item;
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return type;
        }
    }

    public enum LoyaltyCardProvider implements Serializable {
        PRIORITY_PASS("Priority Pass"), IAPA("IAPA");
        private String type;

        private LoyaltyCardProvider(String type) {
            this.type = type;
        }

        /**
         * Matches against toString(), which is overridden to return the display text, so "Priority
         * Pass" gives PRIORITY_PASS while the constant name "PRIORITY_PASS" gives null.
         */
        @JsonCreator
        public static LoyaltyCardProvider fromString(String x) {
            for (LoyaltyCardProvider item : values()) {
                if (item.toString().equals(x))
                    return item;
            }
            return null;
        }

        @JsonValue
        @Override
        public String toString() {
            return type;
        }
    }
}
