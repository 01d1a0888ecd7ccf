/*
 * Lists each server endpoint the SDK calls as a constant that pairs a path relative to the API
 * root with the HTTP method to use. Both are exposed through RequestSpec, so RestClient can build
 * the URL and choose GET or POST. The static requiresAuth check singles out the three
 * pre-authentication endpoints, but only while ModuleProperties forbids unknown certificates and
 * the application is not debuggable. RestClient.execute uses it to clear the certificate whitelist
 * before the call and to rethrow handshake failures without a retry.
 */
package ru.garvefen.mobilebanksdk.api2;

import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

import java.util.Arrays;

import org.springframework.http.HttpMethod;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;

public enum ApiPath implements RequestSpec {

	JOIN("userJoin/init", POST),
	ENROLLMENT_NEXT("enrollment/nextStep", POST),
	LOGIN("login", POST),
	USER_CONFIRM("userJoin/confirm", POST),
	GET_DEVICES("devices", GET),
	ATTACH_DEVICE("deviceAttach", POST),
	DETACH_DEVICE("deviceDetach", POST),
	CONFIRM_DEVICE("deviceConfirm", POST),
	PASSWORD_RESET_CONFIRM("passReset/confirm", POST),
	LOGOUT("logout", GET),
	REQUEST_PASSWORD_RESET("passReset/init", POST),
	PASSWORD_RESET_SET("passReset/setPassword", POST),
	INITIALIZE("userJoin/setPassword", POST),
	CHANGE_DEVICE("deviceChange", POST),
	CHECK_SESSION("sessionCheck", GET),
	GET_ACCOUNTS("accounts", GET),
	GET_ACCOUNT_DETAILS("account", GET),
	GET_ACCOUNT_HISTORY("accountHistory", GET),
	GET_NEWS("news", GET),
	GET_OFFERS("offers", GET),
	GET_RATES("rates", GET),
	GET_COORD_POINTS("pointsByCoord", GET),
	GET_TILE_POINTS("pointsByTile", GET),
	GET_CARDS("cards", GET),
	GET_CARD_DETAILS("card", GET),
	GET_CARD_HISTORY("cardHistory", GET),
	CHANGE_CARD("cardChange", POST),
	GET_CARD_LIMITS("cardLimits", GET),
	CARD_LIMITS_ADD("cardLimitsAdd", POST),
	CARD_LIMITS_CHANGE("cardLimitsChange", POST),
	GET_IMAGE("getImage", GET),
	CHANGE_ACCOUNT("accountChange", POST),
	CHANGE_ACCOUNT_ACTIVATION("account/activation/change", POST),
	ACCOUNT_CREDIT_SCHEDULE("account/credit/schedule", GET),
	TRANSFER_CHECK("transferCheck", POST),
	TRANSFER_EXECUTE("transferExec", POST),
	TRANSFER_COMPLETE("transfers/complete", POST),
	REQUEST_OTP("getOTP", GET),
	GET_CAPABILITIES("serverCapabilities", GET),
	GET_PAYMENT_CATEGORIES("paymentCategories", GET),
	GET_PAYMENT_PROVIDERS("paymentProviders", GET),
	REPAYMENT_CHECK("repaymentCheck", POST),
	REPAYMENT_EXECUTE("repaymentExec", POST),
	REPAYMENT_COMPLETE("repayment/complete", POST),
	PAYMENT_CHECK("paymentCheck", POST),
	PAYMENT_EXECUTE("paymentExec", POST),
	PAYMENT_COMPLETE("payment/complete", POST),
	RECENT_OPERATIONS("recentOperations", GET),
	RECENT_CHECK("recentOperations/check", POST),
	RECENT_EXEC("recentOperations/exec", POST),
	RECENT_DELETE("recentOperations/delete", POST),
	RECENT_COMPLETE("recentOperations/complete", POST),
	CHANGE_PASSWORD("passwordChange", POST),
    PASSWORD_CHANGE_EXPIRED("password/change/expired", POST),
	GET_TEMPLATES("templates", GET),
	TEMPLATE_DELETE("templates/delete", POST),
	TEMPLATE_SAVE("templates/save", POST),
	TEMPLATE_CHANGE("templates/change", POST),
	TEMPLATE_CHECK("templates/check", POST),
	TEMPLATE_EXEC("templates/exec", POST),
	TEMPLATE_COMPLETE("template/complete", POST),
	GET_CONTACTS("contacts", GET),
	GET_ABOUT("about", GET),
	CARD_AUTH_RESTRICTIONS("cardAuthRestrictions", GET),
	CARD_AUTH_RESTRICTION_CHANGE("cardAuthRestrictionChange", POST),
	PUSH_NOTIFICATIONS_SUBSCRIBE("pushNotificationsSubscribe", POST),
	GET_MESSAGES("messages", GET),
	GET_SUBSIDIARIES("subsidiaries", GET),
	POST_DEVICE_INFO("deviceInfo", POST),
	GET_PROFILE("profile", GET),
	SET_PROFILE_REGIONS("profile/regions/set", POST),
	GET_ANNOUNCEMENT("bannerAnnouncements", GET),
	CARDLESS_LIST("operations/cardless/list", GET),
	CARDLESS_GENERATE("operations/cardless/generate", POST),
	CARDLESS_DELETE("operations/cardless/delete", POST),
	APPLICATIONS_CATEGORIES("applications/categories", GET),
	APPLICATIONS_PROVIDERS("applications/providers", GET),
	APPLICATIONS("application", POST),
	APPLICATIONS_RECENT("applications/recent", GET),
	PAYMENT_STEP("dynamic/payments/step", POST),
	PAYMENTS_CUSTOM("payments/custom", POST),
	PAYMENTS_CUSTOM_EXECUTE("payments/custom/execute", POST),
	PAYMENTS_CUSTOM_COMPLETE("payments/custom/complete", POST),
	CUSTOM("custom", POST),
	CARDS_NON_FINANCIAL("cards/nonfinancial", GET),
	SEND_MAIL("send/mail", GET),
	CHECK_STATUS("operationActions/checkStatus", GET),
	CANCEL_OPERATION("operationActions/cancel", GET),
	DICTIONARY_CONTENT("dictionary/content", GET),
	MODULES1_0("modules/1.0", POST),
	GET_CONFIRMATION_STRATEGIES("getConfirmationStrategies", GET),
	POLICY("policy", GET),
	CARD_CHANGE_STATUS_REQUEST("card/change/status/request", POST),
	CARD_CHANGE_STATUS_CONFIRM("card/change/status/confirm", POST),
	CARD_CHANGE_STATUS_PERFORM("card/change/status/perform", POST),
	CARD_LINK("card/link", POST);

	/**
	 * Set once by the constructor and returned unchanged by the getters.
	 */
	private String path;
	private HttpMethod httpMethod;

	private ApiPath(String path, HttpMethod httpMethod) {
		this.path = path;
		this.httpMethod = httpMethod;
	}

	/**
	 * Membership is checked with Arrays.asList(...).contains, so only these three constants match;
	 * a RequestSpec of another type matches only if its equals says so.
	 */
	private static final RequestSpec[] PRE_AUTH_PATHS = {LOGIN, ENROLLMENT_NEXT, JOIN};

	/**
	 * All three conditions must hold. LOGIN with forbidUnknownCert true in a release build gives
	 * true, the same call in a debuggable build gives false, and GET_ACCOUNTS gives false in every
	 * case. The settings are read on each call, so the answer can change while the app runs.
	 */
	public static boolean requiresAuth(RequestSpec path) {
        return ModuleProperties.isForbidUnknownCert() &&
				!BaseBankApplication.getInstance().isDebuggable() &&
				Arrays.asList(PRE_AUTH_PATHS).contains(path);
	}

	@Override
	public HttpMethod getMethod() {
		return httpMethod;
	}

	@Override
	public String getPath() {
		return path;
	}

}
