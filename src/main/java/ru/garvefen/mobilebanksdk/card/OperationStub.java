/*
 * Handles operation calls: cancel, status, payment check, executing recent operations, repayments
 * and transfers, and template management. Each call either parses fixed JSON through JsonMapper or
 * passes a state change to the BankRepository singleton and returns a StubResponses result. The
 * three execute methods share one gate: the request's confirm value must equal "012345", or they
 * return createCommonExecuteResponse without touching the repository.
 */
package ru.garvefen.mobilebanksdk.card;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class OperationStub {
	private static OperationStub instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static OperationStub getInstance() {
		if (instance == null) {
			instance = new OperationStub();
		}
		return instance;
	}


	/**
	 * Parses a fixed status of type CANCELLED with id "3" and cancellable false. Returns null if
	 * parsing throws IOException.
	 */
	public CancelOperationResponse cancelOperation(String operationId) {
		CancelOperationResponse response = null;
		String json = "{" +
				"\"result\": 0," +
				"\"operationStatus\":{" +
				"\"type\":\"CANCELLED\",\"id\":\"3\",\"cancellable\":false,\"timestamp\":\"20161130111054\"}," +
				"\"success\":true}";
		try {
			response = JsonMapper.getObjectMapper().readValue(json, CancelOperationResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Applies the rename in the repository, then returns a default main response. Nothing here
	 * reports whether the uid was found.
	 */
	public MainResponse renameTemplate(String uid, String name) {
		BankRepository.getInstance().renameTemplate(uid, name);
		return StubResponses.createMainResponse();
	}

	/**
	 * Parses the shared paymentCheckJson fixture, which includes two detail items and a fee of
	 * 0.10. Returns null on IOException.
	 */
	public PaymentCheckResponse loadPaymentCheck() {
		PaymentCheckResponse response = null;
		try {
			response = JsonMapper.getObjectMapper().readValue(JsonFixtures.paymentCheckJson, PaymentCheckResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * This JSON has no result or success keys, so those fields keep whatever defaults
	 * CheckStatusResponse gives them.
	 */
	public CheckStatusResponse checkStatus(String operationId) {
		CheckStatusResponse response = null;
		String json = "{" +
				"\"operationStatus\":{" +
				"\"type\":\"COMPLETED\",\"id\":\"1\",\"cancellable\":false,\"timestamp\":\"20161130111054\"}" +
				"}";
		try {
			response = JsonMapper.getObjectMapper().readValue(json, CheckStatusResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public MainResponse removeTemplate(String uid) {
		BankRepository.getInstance().removeTemplate(uid);
		return StubResponses.createMainResponse();
	}

	public MainResponse removeRecentUid(String uid) {
		BankRepository.getInstance().removeRecentUid(uid);
		return StubResponses.createMainResponse();
	}

	public CommonExecuteResponse executeRecent(RecentExecuteRequest request) {
		// The literal is the receiver, so a null confirm value simply fails the check. The request
		// itself must not be null.
		if (!"012345".equals(request.getConfirmVal())) {
			return StubResponses.createCommonExecuteResponse();
		}
		// The repository is changed before the response is parsed, so a parse failure still
		// records the repeat while returning null.
		BankRepository.getInstance().repeatOperation(request.getUid(), request.getAmountMoney(), request.getTransRef());

		CommonExecuteResponse response = null;
		try {
			response = JsonMapper.getObjectMapper().readValue(JsonFixtures.recentExecuteJson, CommonExecuteResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public CommonExecuteResponse executeRepayment(TransferExecuteRequest request) {
		if (!"012345".equals(request.getConfirmVal())) {
			return StubResponses.createCommonExecuteResponse();
		}
		// Passes nine request fields in this exact order. executeTransfer adds the subtype and
		// form parameters to the same set.
		BankRepository.getInstance().addRepayment(request.getAmountMoney(), request.getSourceId(), request.getSourceType(),
				request.getTargetId(), request.getTargetType(), request.getTransRef(), request.getFlags(),
				request.getFullName(), request.getMemo());
		CommonExecuteResponse response = null;
		try {
			response = JsonMapper.getObjectMapper().readValue(JsonFixtures.recentExecuteJson, CommonExecuteResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) {
		if (!"012345".equals(request.getConfirmVal())) {
			return StubResponses.createCommonExecuteResponse();
		}

		// A null map yields an empty formParams list. Each entry becomes one ParamItem with its
		// key as id and its value as value; for example, {"phone":"123"} gives one item with id
		// phone and value 123. Items follow the map's iteration order.
		Map<String, String> inParams = request.getParams();
		List<ParamItem> formParams = new ArrayList<>();
		if (null != inParams) {
			for (Map.Entry<String, String> entry : inParams.entrySet()) {
				ParamItem p = new ParamItem();
				p.setId(entry.getKey());
				p.setValue(entry.getValue());
				formParams.add(p);
			}
		}

		BankRepository.getInstance().addTransfer(request.getAmountMoney(), request.getSourceId(), request.getSourceType(),
				request.getOperationSubtype(), request.getTargetId(), request.getTargetType(),
				request.getTransRef(), request.getFlags(), request.getFullName(), request.getMemo(), formParams);

		CommonExecuteResponse response = null;
		try {
			// Every successful execute returns the same fixture, so transRef "2027" and fee 0.10
			// come back whatever the request held.
			response = JsonMapper.getObjectMapper().readValue(JsonFixtures.recentExecuteJson, CommonExecuteResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	public TemplateResponse listTemplates(List<String> types, Integer page) {
		TemplateResponse response = new TemplateResponse();
		// Filtering by the list of types is left to getTemplatesByTypes.
		response.setTemplates(BankRepository.getInstance().getTemplatesByTypes(types));
		StubResponses.markSuccess(response);
		return response;
	}

	public TemplateResponse listAllTemplates() {
		TemplateResponse response = new TemplateResponse();
		// Passes null for both arguments of getTemplatesByType.
		response.setTemplates(BankRepository.getInstance().getTemplatesByType(null, null));
		StubResponses.markSuccess(response);
		return response;
	}

	public OperationCompleteResponse completeOperation(OperationCompleteRequest request) {
		// Builds an empty response marked successful and makes no change to the repository.
		OperationCompleteResponse response = new OperationCompleteResponse();
		StubResponses.markSuccess(response);
		return response;
	}

	public MainResponse saveTemplate(String uid, String name, boolean isOverwrite) {
		// The save is done by completeRecentOperation, which receives the overwrite flag
		// unchanged.
		BankRepository.getInstance().completeRecentOperation(uid, name, isOverwrite);
		return StubResponses.createMainResponse();
	}
}
