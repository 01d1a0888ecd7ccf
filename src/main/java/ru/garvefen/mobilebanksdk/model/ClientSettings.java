/*
 * Carries an activation state for credits and for deposits. Each state is read from and written to
 * JSON as its text code through the nested enum. The getters replace an unset or unrecognised
 * state with NOT_ACTIVATED_NO_ACCOUNTS.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class ClientSettings implements Serializable {

    public enum ActivationState {

        NOT_ACTIVATED_NO_ACCOUNTS("NOT_ACTIVATED_NO_ACCOUNTS"), 
        NOT_ACTIVATED("NOT_ACTIVATED"), 
        ACTIVATED_NO_ACCOUNTS("ACTIVATED_NO_ACCOUNTS"), 
        ACTIVATED("ACTIVATED");
        
        private String value;
        
        private ActivationState(String value) {
            this.value = value;
        }
        
        /**
         * Scans every constant and returns the first whose code equals the input; an unmatched or
         * null input gives null, which the outer getters then turn into the default.
         */
        @JsonCreator
        public static ActivationState fromString(String value) {
            for(ActivationState st : ActivationState.values()) {
                if(st.value.equals(value)) {
                    return st;
                }
            }
            return null;
        }
        
        @JsonValue
        public String toString() {
            return this.value;
        }
    }
    
    private ActivationState credits;

    private ActivationState deposits;

    /**
     * Returns NOT_ACTIVATED_NO_ACCOUNTS when the field is null, so a reader of this getter never
     * sees null; getDeposits does the same.
     */
    public ActivationState getCredits() {
        return credits == null ? ActivationState.NOT_ACTIVATED_NO_ACCOUNTS : credits;
    }

    public ActivationState getDeposits() {
        return deposits == null ? ActivationState.NOT_ACTIVATED_NO_ACCOUNTS : deposits;
    }

    public void setCredits(ActivationState credits) {
        this.credits = credits;
    }

    public void setDeposits(ActivationState deposits) {
        this.deposits = deposits;
    }
}
