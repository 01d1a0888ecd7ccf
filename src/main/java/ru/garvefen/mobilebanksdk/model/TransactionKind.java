/*
 * Enum whose JSON strings equal the constant names; constants are written through toString and
 * read back through fromString.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TransactionKind {
    GENERIC("GENERIC"), PURCHASE("PURCHASE");
    private String type;

    private TransactionKind(String type) {
        this.type = type;
    }

    /**
     * Exact, case-sensitive match: "PURCHASE" gives PURCHASE, while "purchase" or any unknown text
     * gives null.
     */
    @JsonCreator
    public static TransactionKind fromString(String x) {
        for (TransactionKind item : values()) {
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
