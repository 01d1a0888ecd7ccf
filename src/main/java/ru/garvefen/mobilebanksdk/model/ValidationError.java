package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Server-side validation error for one input field: the field id and the message to show beside
 * it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidationError implements Serializable {

    private String id;
    private String message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
