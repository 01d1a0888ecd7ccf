/*
 * Adds a description to CommonResponse and converts from a CommonPayloadResponse or a
 * ModulesV1_0Response.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.model.ErrorDescription;

public class MainResponse extends CommonResponse {

    private String description;

    /**
     * Needed because declaring the converting constructors removes the implicit no-argument one,
     * which subclasses without constructors call.
     */
    public MainResponse() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Inverse of CommonPayloadResponse.setResults; a null argument leaves result at 0, which
     * isSuccess reads as success, and leaves description null.
     */
    public MainResponse(CommonPayloadResponse payloadResponse) {
        if (null == payloadResponse) {
            return;
        }

        this.setResult(payloadResponse.result);
        this.setDescription(payloadResponse.description);
    }

    /**
     * If errorDesc is null, description stays null while result is still copied.
     */
    public MainResponse(ModulesV1_0Response response) {
        if (null == response) {
            return;
        }

        this.setResult(response.getResult());
        ErrorDescription desc = response.errorDesc;
        if (desc != null) {
            this.setDescription(desc.userMessage);
        }
    }

}
