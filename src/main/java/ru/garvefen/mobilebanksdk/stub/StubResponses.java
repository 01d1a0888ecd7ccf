/*
 * Builds canned response DTOs. Success means result code 0, set by markSuccess, which the
 * card-link and main factories apply. The common-execute factory sets result 109 instead, and the
 * card-link response gets fixed identifier values.
 */
package ru.garvefen.mobilebanksdk.stub;

import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

/**
 * Factory methods for stub responses
 */
public class StubResponses {

    public static CardLinkResponse createCardLinkResponse() {
        CardLinkResponse dro =  new CardLinkResponse();
        markSuccess(dro);

        // These values are the same on every call.
        dro.setCardIdentifier("1234");
        dro.setRecentOpId("54322");

        return dro;
    }

    public static MainResponse createMainResponse() {
        MainResponse dro =  new MainResponse();
        markSuccess(dro);

        return dro;
    }

    public static CommonExecuteResponse createCommonExecuteResponse() {
        CommonExecuteResponse dro =  new CommonExecuteResponse();
        dro.setResult(109);

        return dro;
    }

    /**
     * Mark dto object as successful
     * @param dto DTO to mark
     */
    public static void markSuccess(MainResponse dto) {
        dto.setResult(0);
    }
}
