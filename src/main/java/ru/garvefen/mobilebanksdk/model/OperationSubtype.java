/*
 * Numbers the operation subtypes; Jackson reads and writes each one as its int code through
 * fromInt and toInt.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum OperationSubtype {

        NO_SUB_TYPE(0),
        TRANSFER_TO_DEPOSIT(1),
        TRANSFER_FROM_EXTERNAL_CARD(2),

    // loyalty
        TRANSFER_TO_LOYALTY_ACCOUNT_MILES(3),
        TRANSFER_TO_LOYALTY_ACCOUNT_POINTS(4),

    // kassa
        TRANSFER_KASSA_ANOTHER_ACCOUNT_WITHIN_BANK(5),
        TRANSFER_KASSA_ANOTHER_BANK(6);

    private int value;

    private OperationSubtype(int value) {
        this.value = value;
    }

    /**
     * Linear search over all constants by code; a number with no constant, such as 7, returns
     * null.
     */
    @JsonCreator
    public static OperationSubtype fromInt(int value) {
        for (OperationSubtype s : OperationSubtype.values()) {
            if (s.toInt() == value) {
                return s;
            }
        }
        return null;
    }

    @JsonValue
    public int toInt() {
        return this.value;
    }
}
