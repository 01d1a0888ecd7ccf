/*
 * Unchecked exception that carries a failed MainResponse and takes its message from that response.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class MainResponseException extends RuntimeException {
    private final MainResponse response;

    public MainResponseException(MainResponse response) {
        // Uses the response's description as the message. When StringUtils.isEmpty reports it
        // empty, the message uses the result instead, e.g. result 3 gives "Response with result ==
        // 3". The response must be non-null.
        this(StringUtils.isEmpty(response.getDescription()) ?
                "Response with result == " + response.getResult() :
                response.getDescription(),
                response);
    }

    public MainResponseException(String detailMessage, MainResponse response) {
        super(detailMessage);
        this.response = response;
    }

    public MainResponse getResponse() {
        return response;
    }
}
