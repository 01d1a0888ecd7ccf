/*
 * Holds a result code and a description; setResults copies both from a MainResponse, and
 * MainResponse has a constructor that copies them back.
 */
package ru.garvefen.mobilebanksdk.dto.response;

public class CommonPayloadResponse {

    public String description;
    public int result;

    /**
     * Result 0 means success; any other code, such as 5, does not.
     */
    public boolean isSuccess() {
        return result == 0;
    }

    public void setResults(MainResponse response) {
        result = response.getResult();
        description = response.getDescription();
    }
}
