/*
 * Carries a single user-facing message string from an error response.
 */
package ru.garvefen.mobilebanksdk.model;

public class ErrorDescription {
    public String userMessage;
}
