/*
 * Stores the password in BankRepository. changePassword overwrites it, and verifyPassword compares
 * against it and sets result codes.
 */
package ru.garvefen.mobilebanksdk.card;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class PasswordStub {

	public MainResponse changePassword(String newPass) {
		BankRepository.getInstance().setPassword(newPass);
		return StubResponses.createMainResponse();
	}

	public MainResponse verifyPassword(String password) {
		MainResponse response = StubResponses.createMainResponse();
		// When no password is stored (null or empty), the result is 107 and the given password is
		// stored, so a later call with the same value keeps the default result.
		if (BankRepository.getInstance().getPassword() == null || BankRepository.getInstance().getPassword().isEmpty()) {
			response.setResult(107);
			BankRepository.getInstance().setPassword(password);
		} else {
			if (!BankRepository.getInstance().getPassword().equals(password)) {
				response.setResult(121);
			}
		}
		// this password always yields result 134
		if ("666666q".equals(password)) {
			response.setResult(134);
		}
		return response;
	}
}
