/*
 * Maps the two cardless operation kinds to and from their JSON text codes, and Jackson uses
 * fromString and toString for both directions.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum CardlessOperationType {
    ATM("ATM-CASHWITHDRAWAL"), 
    POS("POS-PURCHASE");

    private String type;
    
    private CardlessOperationType(String type) {
        this.type = type;
    }

    /**
     * An unknown or null code yields null rather than an exception; equals runs on the constant's
     * code, so a null argument is safe to pass.
     */
    @JsonCreator
    public static CardlessOperationType fromString(String type) {
        if (ATM.type.equals(type)) {
            return ATM;
        } else if (POS.type.equals(type)) {
            return POS;
        } else {
            return null;
        }
    }

    @JsonValue
    public String toString() {
        return type;
    }
}
