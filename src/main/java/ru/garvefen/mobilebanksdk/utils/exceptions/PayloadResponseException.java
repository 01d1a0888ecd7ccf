/*
 * Unchecked exception that carries a CommonPayloadResponse and uses the response's description
 * field as its message.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;

public class PayloadResponseException extends RuntimeException {
    private CommonPayloadResponse response;

    public PayloadResponseException(CommonPayloadResponse response) {
        // The description is used as it is, so a null description leaves the exception with a null
        // message; the response itself must be non-null.
        this(response.description, response);
    }

    public PayloadResponseException(String detailMessage, CommonPayloadResponse response) {
        super(detailMessage);
        this.response = response;
    }

    public CommonPayloadResponse getResponse() {
        return response;
    }
}
