/*
 * Serves canned enrollment responses instead of server replies, picking one by the step id found
 * in the request extras. Each canned step carries a hidden step_id input whose value selects the
 * following step. So when those inputs come back as extras, the steps run in turn: data capture,
 * confirmation, registration, finish. Each call parses the chosen JSON string with JsonMapper into
 * an EnrollmentResponse, and a parse failure yields a result-1 response rather than an exception.
 */
package ru.garvefen.mobilebanksdk.card

import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse
import ru.garvefen.mobilebanksdk.model2.JsonMapper

// Canned enrollment responses, chosen by the step id passed in the request extras
class FakeEnrollmentResponses {
	/**
	 * Used both as the extras key that resolveResponse reads and as the id of the hidden input in
	 * each step JSON, so the two always agree.
	 */
	private val stepIdKey = "step_id"

	/**
	 * Default first step, returned when no known step id is given; its hidden step_id value is
	 * "1", so sending it back makes resolveResponse return the confirmation step.
	 */
	private val dataCaptureStepJson = "{ \"result\": 0, \"step\": { " +
			"\"inputs\":" +
			" [{ \"id\": \"ext_phone\", \"stereotype\": \"phone\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"89161111111\" }, " +
			"{ \"private\": false, \"description\": \"Enter card number in format '1111 2222 3333 4444'\", \"id\": \"ext_cardNum\", \"stereotype\": \"cardNumber\", \"label\": \"Card number:\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, " +
			"{ \"pattern\": \"yyyyMM\", \"description\": \"Enter card expiration date:\", \"id\": \"ext_cardExpDate\", \"stereotype\": \"cardExpiryDate\", \"label\": \"Card expiration date\", \"type\": \"datetime\", \"class\": \"input\", \"required\": true }, " +
			"{ \"private\": false, \"description\": \"Please, enter verification code\", \"id\": \"ext_codeWord\", \"stereotype\": \"codeWord\", \"label\": \"Secret word\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, " +
			"{ \"id\": \"ext_idRegistrationData\", \"stereotype\": \"idRegistrationData\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"196\" }, " +
			"{ \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"HTBaQWdUDRKcqzfDNxmCF4uPPB1dsTjGev5JUziMb5U=-1513777617601-ext_phone&ext_cardNum&ext_cardExpDate&ext_codeWord&ext_idRegistrationData\" }, " +
			"{ \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"1\" } ], " +
			"\"stereotype\": \"verification\", \"type\": \"dataCapture\" } }"

	/**
	 * Returned for step id "1"; it carries step_id "2", so the next request yields the
	 * registration step, and its device id and public key inputs arrive with null values.
	 */
	private val confirmationStepJson = "{ \"result\": 0, \"step\": { \"inputs\": [{ \"id\": \"int_otpId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"1474\" }, " +
			"{ \"id\": \"ext_idRegistrationData\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"196\" }, " +
			"{ \"private\": true, \"errorMessage\": \"Value cannot be empty\", \"description\": \"Code has sent to your phone\", \"id\": \"int_otp\", \"label\": \"Confirmation code\", \"type\": \"string\", \"class\": \"input\", \"required\": false }, " +
			"{ \"id\": \"int_extClientId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"12\" }, " +
			"{ \"id\": \"mb_deviceId\", \"stereotype\": \"deviceId\", \"type\": \"hidden\", \"class\": \"input\", \"value\": null }, " +
			"{ \"private\": false, \"description\": \"Enter device name\", \"id\": \"mb_deviceName\", \"stereotype\": \"deviceName\", \"label\": \"Device name\", \"type\": \"string\", \"class\": \"input\", \"required\": false }, " +
			"{ \"id\": \"mb_devicePublicKey\", \"stereotype\": \"devicePublicKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": null }, " +
			"{ \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"kUrHKogdXMjF9p0vG9l9t0RmoUgxRvxrwPWCqwMWxoo=-1513777627762-int_otpId&ext_idRegistrationData&int_otp%21&int_extClientId&mb_deviceId&mb_deviceName%21&mb_devicePublicKey\" }, " +
			"{ \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"2\" } ], \"stereotype\": \"confirmation\", \"type\": \"dataCapture\" } }"

	/**
	 * Returned for step id "2"; it carries step_id "3", which leads to the finish step.
	 */
	private val registrationStepJson = "{ \"result\": 0, \"step\": { \"inputs\": [{ \"private\": false, \"errorMessage\": \"Login cannot be empty\", \"description\": \"Enter login\", \"id\": \"int_login\", \"label\": \"Login\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, " +
			"{ \"private\": true, \"errorMessage\": \"Password cannot be empty\", \"description\": \"Введите пароль\", \"id\": \"int_password\", \"stereotype\": \"newPassword\", \"label\": \"Пароль\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, " +
			"{ \"id\": \"int_extClientId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"12\" }, " +
			"{ \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"hpHELLL7FKgT1w7bHR5T2X7XaKrJ\\/mFr\\/bNTLZigIg4=-1513777638387-int_login&int_password&int_extClientId\" }, " +
			"{ \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"3\" } ], \"stereotype\": \"registration\", \"type\": \"dataCapture\" } }"

	/**
	 * Returned for step id "3"; it has no inputs and thus no step_id, so a later request without
	 * one falls back to the data capture step.
	 */
	private val finishStepJson = "{\"result\": 0,\"step\": {\"loginToStore\": \"Test\",\"type\": \"finish\"}}"
	private val errorResponseJson = "{ \"result\": 123, \"details\": [{ \"id\": \"ext_cardNum\", \"message\": \"Incorrect card number\" } ] }"

	/**
	 * Builds a new mapper on each call; any exception, not just malformed JSON, becomes a response
	 * with result 1 and a fixed description, so callers always receive a response object.
	 */
	private fun parseResponse(json: String): EnrollmentResponse {
		try {
			return JsonMapper.createMapper().readValue(json, EnrollmentResponse().javaClass)
		} catch (e: Exception) {
			val response = EnrollmentResponse()
			response.setResult(1)
			response.setDescription("Cannot parse fake json")
			return response
		}
	}

	/**
	 * Null extras, a missing key and an unknown value all give an empty or unmatched id and land
	 * in the else branch, e.g. null extras return the data capture step while {step_id: "2"}
	 * returns the registration step.
	 */
	fun resolveResponse(extras: Map<String, String>?): EnrollmentResponse {
		val stepId = extras?.get(stepIdKey) ?: ""

		// Maps the id of the step the client just completed to the step after it, so "1" (the id
		// sent with data capture) yields confirmation.
		val response = when (stepId) {
			"1" -> parseResponse(confirmationStepJson)
			"2" -> parseResponse(registrationStepJson)
			"3" -> parseResponse(finishStepJson)
			else -> parseResponse(dataCaptureStepJson)
		}
		return response
	}

}
