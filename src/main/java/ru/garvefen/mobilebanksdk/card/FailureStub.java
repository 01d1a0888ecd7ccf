/*
 * Returns a main response from StubResponses.createMainResponse with its result code overwritten
 * to 113.
 */
package ru.garvefen.mobilebanksdk.card;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

/**
 * dummy failure responder
 */
public class FailureStub {

	public MainResponse buildFailure() {
		MainResponse response = StubResponses.createMainResponse();
		response.setResult(113);
		return response;
	}
}
