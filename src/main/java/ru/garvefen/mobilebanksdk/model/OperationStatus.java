/*
 * Describes the state of an operation: its id, a Status, a timestamp string, a description and
 * whether it can be cancelled. Status converts to and from its JSON text through fromString and
 * toString, and the outer class is a plain holder filled through setters.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class OperationStatus implements Serializable {

    public enum Status implements Serializable {
        PROCESSING("PROCESSING"),
        COMPLETED("COMPLETED"),
        REJECTED("REJECTED"),
        CANCELLED("CANCELLED");

        private String type;

        Status(String type) {
            this.type = type;
        }

        /**
         * Compares the input with each constant's toString code and returns the match; any other
         * text, or null, yields null instead of an exception.
         */
        @JsonCreator
        public static Status fromString(String type) {
            for (Status at : OperationStatus.Status.values()) {
                if (at.toString().equals(type)) {
                    return at;
                }
            }
            return null;
        }

        @JsonValue
        @Override
        public String toString() {
            return type;
        }
    }

    private String id;

    private Status type;

    private String timestamp;

    private String description;

    /**
     * Starts false and stays false unless setCancellable or the JSON sets it.
     */
    private boolean cancellable;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @return the Status
     */
    public Status getType() {
        return type;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param type the Status to set
     */
    public void setType(Status type) {
        this.type = type;
    }
}
