/*
 * Turns each BankApiService call into one remote request. Every interface method builds a fresh
 * ApiRequest typed with its response class, sets an ApiPath, adds any key-value parameters, and
 * returns the parsed result of execute(); exceptions are never caught here, so they reach the
 * caller. The class holds no fields. Its only shared inputs are the app locale from
 * BaseBankApplication and the device clock, read through getLanguage, getLocale and getTimeZone.
 * Map-valued inputs are flattened by putting a prefix in front of each key. Optional values are
 * added only when present. getPaymentStep is the one method that sends a whole request object as
 * the body instead of separate parameters.
 */
package ru.garvefen.mobilebanksdk.api2;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.service.BankApiService;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.params.BranchSearchParam;
import ru.garvefen.mobilebanksdk.params.OperationIdParam;
import ru.garvefen.mobilebanksdk.params.CardDetailsParam;
import ru.garvefen.mobilebanksdk.params.CardIdParam;
import ru.garvefen.mobilebanksdk.params.CardCategoryParam;
import ru.garvefen.mobilebanksdk.params.CardRefParam;
import ru.garvefen.mobilebanksdk.params.CardStatusChangeParam;
import ru.garvefen.mobilebanksdk.params.OperationFilterParam;
import ru.garvefen.mobilebanksdk.params.OperationRefParam;
import ru.garvefen.mobilebanksdk.params.DeviceCredentialParam;
import ru.garvefen.mobilebanksdk.params.DeviceInfoParam;
import ru.garvefen.mobilebanksdk.params.DeviceRegistrationParam;
import ru.garvefen.mobilebanksdk.params.DictionaryQueryParam;
import ru.garvefen.mobilebanksdk.params.LanguageParam;
import ru.garvefen.mobilebanksdk.params.LoginParam;
import ru.garvefen.mobilebanksdk.params.PageRequestParam;
import ru.garvefen.mobilebanksdk.params.PasswordChangeParam;
import ru.garvefen.mobilebanksdk.params.PaymentOtpParam;
import ru.garvefen.mobilebanksdk.params.PaymentParam;
import ru.garvefen.mobilebanksdk.params.PaymentRequestField;
import ru.garvefen.mobilebanksdk.params.RegionFilterParam;
import ru.garvefen.mobilebanksdk.params.RegionQueryParam;
import ru.garvefen.mobilebanksdk.params.TransferField;
import ru.garvefen.mobilebanksdk.params.TransRefParam;
import ru.garvefen.mobilebanksdk.params.TransactionHistoryParam;
import ru.garvefen.mobilebanksdk.params.PaymentConfirmParam;
import ru.garvefen.mobilebanksdk.params.TransferRequestParam;
import ru.garvefen.mobilebanksdk.params.UidParam;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * The class has no instance state. Each request object is a local variable created inside the
 * method that uses it, so separate calls never share parameters through this class. The parameter
 * key strings come either from the getValue() of constants in the params package or from string
 * literals written inline.
 */
public class RemoteBankApi implements BankApiService {
    /**
     * Returns only the language part of the app locale taken from BaseBankApplication. For a
     * locale printed as ru_RU this gives "ru". The method is public and static, so code outside
     * this class can read the same value. Inside this class it feeds the language parameter of the
     * login, join, password and enrollment calls, and of both point searches.
     */
    public static String getLanguage() {
        return BaseBankApplication.getLocale().getLanguage();
    }

    /**
     * Unlike getLanguage, this uses Locale.toString, which keeps the country and any variant. A
     * locale printed as ru_RU is sent as "ru_RU", whereas getLanguage would give only "ru". login,
     * join, requestPasswordReset and enroll send both values side by side.
     */
    private String getLocale() {
        return BaseBankApplication.getLocale().toString();
    }

    /**
     * Builds the device's current UTC offset as text, with the literal GMT in front of the offset
     * that the pattern letters produce. A new Date is formatted on every call, so after a
     * daylight-saving change the next login or enrollment sends the new offset.
     */
    private String getTimeZone() {
        // Locale.US fixes the digits and signs of the offset to plain ASCII, whatever the user's
        // display language is. The server therefore gets the same format on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'GMT'ZZZZZ", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * Copies a map into the request under prefixed keys. For example, prefix "secure." and entry
     * cvc=123 become the parameter "secure.cvc" with value 123. An empty map adds nothing. Entries
     * are added in the map's own iteration order.
     */
    private void addParameters(Map<String, String> params, ApiRequest<? extends CommonResponse, ? extends CommonRequest> request, String paramName) {
        // A null map is treated as having no entries. This is why callers can pass optional maps
        // such as secure or dynamic parameters without checking them first. The methods that
        // iterate getParams() directly do not have this guard.
        if (null == params) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParam(paramName + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Requests the payment category list. It always sets the profile-regions key, which
     * getPaymentProviders sets only when its profileRegions argument is true.
     */
    @Override
    public PaymentCategoriesResponse getPaymentCategories() throws Exception {
        ApiRequest<PaymentCategoriesResponse, CommonRequest> paymentCategoriesRequest = new ApiRequest<>(PaymentCategoriesResponse.class);
        paymentCategoriesRequest.addParam(RegionQueryParam.PROFILE_REGIONS.getValue(), ""); //Profile regions flag, empty value is ok
        paymentCategoriesRequest.setApiPath(ApiPath.GET_PAYMENT_CATEGORIES);
        return paymentCategoriesRequest.execute();
    }

    /**
     * Executes a provider payment. It sends the amount, currency, provider id, source, transaction
     * reference and a flags value. It then adds the plain parameters and the dynamic parameters
     * under their own prefixes.
     */
    @Override
    public CommonExecuteResponse executePayment(PaymentExecuteRequest request) throws Exception {
        ApiRequest<CommonExecuteResponse, CommonRequest> executePaymentRequest = new ApiRequest<>(CommonExecuteResponse.class);
        executePaymentRequest.setApiPath(ApiPath.PAYMENT_EXECUTE);
        // getAmountMoney() and getSourceType() are dereferenced without a check. A request missing
        // either of them throws a NullPointerException before anything is sent.
        executePaymentRequest.addParam(PaymentOtpParam.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
        executePaymentRequest.addParam(PaymentOtpParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        executePaymentRequest.addParam(PaymentOtpParam.PID.getValue(), request.getPid());
        executePaymentRequest.addParam(PaymentOtpParam.SOURCE_ID.getValue(), request.getSourceId());
        executePaymentRequest.addParam(PaymentOtpParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getCode()));
        executePaymentRequest.addParam(PaymentOtpParam.TRANS_REF.getValue(), String.valueOf(request.getTransRef()));
        // Flags are always 0 for payments. executeTransfer and executeRepayment instead take the
        // flags value from their request.
        executePaymentRequest.addIntParam(PaymentOtpParam.FLAGS.getValue(), 0);
        // The confirmation value is added only when StringUtils.isNotEmpty accepts it. In that
        // case the same value goes under both the CONFIRM_VALUE key and the
        // ONE_TIME_PASSWORD_REFERENCE key.
        if (StringUtils.isNotEmpty(request.getConfirmVal())) {
            executePaymentRequest.addParam(PaymentOtpParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
            executePaymentRequest.addParam(PaymentOtpParam.ONE_TIME_PASSWORD_REFERENCE.getValue(), request.getConfirmVal());
        }

        // Both maps go through addParameters, so either map may be null here. checkPayment, by
        // contrast, iterates getParams() directly.
        addParameters(request.getParams(), executePaymentRequest, PaymentOtpParam.PARAM_PREFIX.getValue());
        addParameters(request.getDynamicParameters(), executePaymentRequest, PaymentOtpParam.DYNAMIC_PARAM_PREFIX.getValue());
        return executePaymentRequest.execute();
    }

    /**
     * Confirms a device with its code and id. The device name is optional.
     */
    @Override
    public MainResponse confirmDevice(String deviceCode, String deviceId, String deviceName) throws Exception {
        ApiRequest<MainResponse, CommonRequest> mainRequest = new ApiRequest<>(MainResponse.class);
        mainRequest.setApiPath(ApiPath.CONFIRM_DEVICE);
        mainRequest.addParam(DeviceRegistrationParam.DEVICE_CODE.getValue(), deviceCode);
        mainRequest.addParam(DeviceRegistrationParam.DEVICE_ID.getValue(), deviceId);
        // The name is tested after trimming but sent untrimmed. For example, "   " is skipped,
        // while " Tab " is sent with its spaces. This differs from changeDevice, which always
        // sends the name.
        if (deviceName != null && deviceName.trim().length() > 0) {
            mainRequest.addParam(DeviceRegistrationParam.DEVICE_NAME.getValue(), deviceName);
        }
        return mainRequest.execute();
    }

    @Override
    public AboutResponse getAbout() throws Exception {
        ApiRequest<AboutResponse, CommonRequest> aboutRequest = new ApiRequest<>(AboutResponse.class);
        aboutRequest.setApiPath(ApiPath.GET_ABOUT);
        return aboutRequest.execute();
    }

    /**
     * Searches branch points around a coordinate pair. The search always carries the app language
     * and the search text, and a page number only when it is positive.
     */
    @Override
    public PointsResponse getPointsByCoordinates(String latitude, String longitude, int page, String search) throws Exception {
        ApiRequest<PointsResponse, CommonRequest> pointsByRegionRequest = new ApiRequest<>(PointsResponse.class);
        String pageString = String.valueOf(page);
        // A page of 0 or less leaves the page key out entirely. The pageString computed above is
        // used only on the positive branch.
        if (page > 0) {
            pointsByRegionRequest.addParam(BranchSearchParam.PAGE.getValue(), pageString);
        }
        pointsByRegionRequest.addParam(BranchSearchParam.LATITUDE.getValue(), latitude);
        pointsByRegionRequest.addParam(BranchSearchParam.LONGITUDE.getValue(), longitude);
        pointsByRegionRequest.addParam(BranchSearchParam.LANG.getValue(), getLanguage());
        // The search text is added whatever its value. How a null value is handled is left to
        // addParam.
        pointsByRegionRequest.addParam(BranchSearchParam.SEARCH.getValue(), search);

        pointsByRegionRequest.setApiPath(ApiPath.GET_COORD_POINTS);

        return pointsByRegionRequest.execute();
    }

    /**
     * Sends the confirmation step for a card status change. It uses the same "cardId" key as
     * requestCardStatusChange and performCardStatusChange. The strategy is sent as its toString()
     * text, and only when it is non-null.
     */
    @Override
    public OperationConfirmResponse confirmCardStatusChange(String cardScId, ConfirmRequest.ConfirmationStrategy confirmationStrategy, Map<String, String> params) throws Exception {
        ApiRequest<OperationConfirmResponse, CommonRequest> confirmOperationRequest = new ApiRequest<>(OperationConfirmResponse.class);
        confirmOperationRequest.setApiPath(ApiPath.CARD_CHANGE_STATUS_CONFIRM);
        confirmOperationRequest.addParam("cardId",
                cardScId);
        if (null != confirmationStrategy) {
            confirmOperationRequest.addParam("confirmationStrategy", confirmationStrategy.toString());
        }
        // params is iterated without a null check, so callers must pass a map, even an empty one.
        // Each key is sent as "param." plus the key. This is the same prefix
        // requestCardStatusChange uses for "param.ext_status".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            confirmOperationRequest.addParam("param." + entry.getKey(), entry.getValue());
        }
        return confirmOperationRequest.execute();
    }

    /**
     * Executes a transfer. Amount, currency, source, transaction reference, flags and operation
     * subtype are always sent. Target, confirmation value, full name and memo are sent only when
     * present. It then adds the plain parameters and the secure parameters.
     */
    @Override
    public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception {
        ApiRequest<CommonExecuteResponse, CommonRequest> transferExecuteRequest = new ApiRequest<>(CommonExecuteResponse.class);
        transferExecuteRequest.setApiPath(ApiPath.TRANSFER_EXECUTE);

        transferExecuteRequest.addParam(PaymentConfirmParam.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
        transferExecuteRequest.addParam(PaymentConfirmParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        transferExecuteRequest.addParam(PaymentConfirmParam.SOURCE_ID.getValue(), request.getSourceId());
        transferExecuteRequest.addParam(PaymentConfirmParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getCode()));
        // The target id and target type are checked independently. Either one can be sent without
        // the other.
        if (request.getTargetId() != null) {
            transferExecuteRequest.addParam(PaymentConfirmParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getTargetType() != null) {
            transferExecuteRequest.addParam(PaymentConfirmParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getCode()));
        }
        transferExecuteRequest.addParam(PaymentConfirmParam.TRANS_REF.getValue(), String.valueOf(request.getTransRef()));
        // Unlike executePayment, which always sends 0, the flags come from the request here.
        transferExecuteRequest.addIntParam(PaymentConfirmParam.FLAGS.getValue(), request.getFlags());

        // Only null is filtered out here. An empty confirmation string is still sent, whereas
        // executePayment and the complete methods skip empty values through
        // StringUtils.isNotEmpty.
        if (request.getConfirmVal() != null) {
            transferExecuteRequest.addParam(PaymentConfirmParam.CONFIRM_VALUE.getValue(), request.getConfirmVal());
        }
        if (request.getFullName() != null) {
            transferExecuteRequest.addParam(PaymentConfirmParam.FULL_NAME.getValue(), request.getFullName());
        }
        if (request.getMemo() != null) {
            transferExecuteRequest.addParam(PaymentConfirmParam.MEMO.getValue(), request.getMemo());
        }

        // getOperationSubtype() must not be null, because toInt() is called on it directly.
        // executeRepayment sends no operation subtype at all.
        transferExecuteRequest.addIntParam(PaymentConfirmParam.OPERATION_SUBTYPE.getValue(), request.getOperationSubtype().toInt());

        String paramStartValue = PaymentConfirmParam.PARAM_PREFIX.getValue();
        // getParams() must be non-null, because it is iterated directly. Every key gets the
        // PaymentConfirmParam prefix.
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            transferExecuteRequest.addParam(paramStartValue + entry.getKey(), entry.getValue());
        }
        // Secure parameters go under the literal prefix "secure." through addParameters, so a null
        // map is allowed. The same prefix is used by every method that sends secure parameters.
        addParameters(request.getSecureParams(), transferExecuteRequest, "secure.");
        return transferExecuteRequest.execute();
    }

    /**
     * Fetches the user profile. No parameters are sent.
     */
    @Override
    public ProfileResponse getProfile() throws Exception {
        ApiRequest<ProfileResponse, CommonRequest> getProfileRequest = new ApiRequest<>(ProfileResponse.class);
        getProfileRequest.setApiPath(ApiPath.GET_PROFILE);
        return getProfileRequest.execute();
    }

    /**
     * Re-runs a stored recent operation identified by its uid. Amount, transaction reference and
     * confirmation value are optional. Dynamic and secure parameters are appended at the end.
     */
    @Override
    public CommonExecuteResponse executeRecent(RecentExecuteRequest request) throws Exception {
        ApiRequest<CommonExecuteResponse, CommonRequest> executePaymentRequest = new ApiRequest<>(CommonExecuteResponse.class);

        executePaymentRequest.addParam(PaymentRequestField.UID.getValue(), request.getUid());
        // Amount and currency are sent together or not at all. When getAmountMoney() is null,
        // neither key is sent, and any amount comes only from what the server holds for the uid.
        if (request.getAmountMoney() != null) {
            executePaymentRequest.addParam(PaymentRequestField.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
            executePaymentRequest.addParam(PaymentRequestField.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        }
        // Here getTransRef() is sent as the string it already is. It is skipped when empty,
        // whereas executePayment always sends it through String.valueOf.
        if (StringUtils.isNotEmpty(request.getTransRef()))
            executePaymentRequest.addParam(PaymentRequestField.TRANSREF.getValue(), request.getTransRef());
        if (StringUtils.isNotEmpty(request.getConfirmVal()))
            executePaymentRequest.addParam(PaymentRequestField.CONFIRM_VALUE.getValue(), request.getConfirmVal());

        executePaymentRequest.setApiPath(ApiPath.RECENT_EXEC);
        // Dynamic parameters reuse PaymentOtpParam's dynamic prefix, the same one executePayment
        // uses. No plain "param" map is sent for recent operations.
        addParameters(request.getDynamicParameters(), executePaymentRequest, PaymentOtpParam.DYNAMIC_PARAM_PREFIX.getValue());
        addParameters(request.getSecureParams(), executePaymentRequest, "secure.");
        return executePaymentRequest.execute();
    }

    /**
     * Executes a repayment. It sends the same keys as executeTransfer except the operation
     * subtype, so getOperationSubtype() may be null here without harm.
     */
    @Override
    public CommonExecuteResponse executeRepayment(TransferExecuteRequest repaymentRequest) throws Exception {
        ApiRequest<CommonExecuteResponse, CommonRequest> repaymentExecuteRequest = new ApiRequest<>(CommonExecuteResponse.class);
        repaymentExecuteRequest.setApiPath(ApiPath.REPAYMENT_EXECUTE);

        repaymentExecuteRequest.addParam(PaymentConfirmParam.AMOUNT.getValue(), repaymentRequest.getAmountMoney().getSum().toString());
        repaymentExecuteRequest.addParam(PaymentConfirmParam.CURRENCY.getValue(), repaymentRequest.getAmountMoney().getCurrencyCode());
        repaymentExecuteRequest.addParam(PaymentConfirmParam.SOURCE_ID.getValue(), repaymentRequest.getSourceId());
        repaymentExecuteRequest.addParam(PaymentConfirmParam.SOURCE_TYPE.getValue(), String.valueOf(repaymentRequest.getSourceType().getCode()));
        if (repaymentRequest.getTargetId() != null) {
            repaymentExecuteRequest.addParam(PaymentConfirmParam.TARGET_ID.getValue(), repaymentRequest.getTargetId());
        }
        if (repaymentRequest.getTargetType() != null) {
            repaymentExecuteRequest.addParam(PaymentConfirmParam.TARGET_TYPE.getValue(), String.valueOf(repaymentRequest.getTargetType().getCode()));
        }
        repaymentExecuteRequest.addParam(PaymentConfirmParam.TRANS_REF.getValue(), String.valueOf(repaymentRequest.getTransRef()));
        repaymentExecuteRequest.addIntParam(PaymentConfirmParam.FLAGS.getValue(), repaymentRequest.getFlags());

        if (repaymentRequest.getConfirmVal() != null) {
            repaymentExecuteRequest.addParam(PaymentConfirmParam.CONFIRM_VALUE.getValue(), repaymentRequest.getConfirmVal());
        }
        if (repaymentRequest.getFullName() != null) {
            repaymentExecuteRequest.addParam(PaymentConfirmParam.FULL_NAME.getValue(), repaymentRequest.getFullName());
        }
        if (repaymentRequest.getMemo() != null) {
            repaymentExecuteRequest.addParam(PaymentConfirmParam.MEMO.getValue(), repaymentRequest.getMemo());
        }

        // As in executeTransfer, getParams() is iterated without a null check and must be
        // non-null.
        String paramStartValue = PaymentConfirmParam.PARAM_PREFIX.getValue();
        for (Map.Entry<String, String> entry : repaymentRequest.getParams().entrySet()) {
            repaymentExecuteRequest.addParam(paramStartValue + entry.getKey(), entry.getValue());
        }
        addParameters(repaymentRequest.getSecureParams(), repaymentExecuteRequest, "secure.");
        return repaymentExecuteRequest.execute();
    }

    /**
     * Starts a password reset for a login name. It sends the same language, locale and login keys
     * as join and differs only in the API path.
     */
    @Override
    public MainResponse requestPasswordReset(String userName) throws Exception {
        ApiRequest<MainResponse, CommonRequest> joinRequest = new ApiRequest<>(MainResponse.class);
        joinRequest.setApiPath(ApiPath.REQUEST_PASSWORD_RESET);
        joinRequest.addParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        joinRequest.addParam(LoginParam.LOCALE.getValue(), getLocale());
        joinRequest.addParam(LoginParam.LOGIN.getValue(), userName);

        return joinRequest.execute();
    }

    /**
     * Loads the authorization restrictions of one card. The card id goes under CardRefParam's key.
     */
    @Override
    public CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception {
        ApiRequest<CardRestrictionsResponse, CommonRequest> restrictionsRequest = new ApiRequest<>(CardRestrictionsResponse.class);
        restrictionsRequest.addParam(CardRefParam.CARD_SCID.getValue(), cardId);
        restrictionsRequest.setApiPath(ApiPath.CARD_AUTH_RESTRICTIONS);
        return restrictionsRequest.execute();
    }

    /**
     * Final step of a card status change. It takes the operation id from the earlier steps and the
     * card id. A confirmation value is sent only when non-null, so an empty string would still be
     * sent.
     */
    @Override
    public MainResponse performCardStatusChange(String confirmValue, String cardId, String operationId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> confirmOperationRequest = new ApiRequest<>(MainResponse.class);
        confirmOperationRequest.setApiPath(ApiPath.CARD_CHANGE_STATUS_PERFORM);
        if (confirmValue != null) {
            confirmOperationRequest.addParam("confirmVal",
                    confirmValue);
        }
        confirmOperationRequest.addParam("cardId",
                cardId);
        confirmOperationRequest.addParam("operationId", operationId);
        return confirmOperationRequest.execute();
    }

    /**
     * Fetches the card list from the non-financial path. Unlike getCards, no category filter is
     * sent.
     */
    @Override
    public CardsNonFinancialResponse getCardsNonFinancial() throws Exception {
        ApiRequest<CardsNonFinancialResponse, CommonRequest> cardsListRequest = new ApiRequest<>(CardsNonFinancialResponse.class);
        cardsListRequest.setApiPath(ApiPath.CARDS_NON_FINANCIAL);
        return cardsListRequest.execute();
    }

    /**
     * Searches branch points within a tile given as geoPoly, with the app language and search
     * text. There is no paging here, unlike getPointsByCoordinates.
     */
    @Override
    public PointsResponse getPointsByTile(String geoPoly, String search) throws Exception {
        ApiRequest<PointsResponse, CommonRequest> pointsByRegionRequest = new ApiRequest<>(PointsResponse.class);
        pointsByRegionRequest.addParam(BranchSearchParam.TILE.getValue(), geoPoly);
        pointsByRegionRequest.setApiPath(ApiPath.GET_TILE_POINTS);
        pointsByRegionRequest.addParam(BranchSearchParam.LANG.getValue(), getLanguage());
        pointsByRegionRequest.addParam(BranchSearchParam.SEARCH.getValue(), search);

        return pointsByRegionRequest.execute();
    }

    /**
     * Completes a template operation for a transaction reference. The confirmation value, md and
     * paRes are each sent only when non-empty. This lets one method serve both a plain
     * confirmation value and a result carried in md and paRes.
     */
    @Override
    public OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception {
        ApiRequest<OperationCompleteResponse, CommonRequest> paymentCompleteRequest = new ApiRequest<>(OperationCompleteResponse.class);
        paymentCompleteRequest.setApiPath(ApiPath.TEMPLATE_COMPLETE);
        paymentCompleteRequest.addParam(PaymentConfirmParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        // Each optional field is tested on its own. Any mix of confirmVal, md and paRes can be
        // sent, including none of them.
        if (StringUtils.isNotEmpty(request.confirmVal)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotEmpty(request.md)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotEmpty(request.paRes)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.PARES.getValue(), request.paRes);
        }
        return paymentCompleteRequest.execute();
    }

    /**
     * Fetches contact information. No parameters are sent.
     */
    @Override
    public ContactsResponse getContacts() throws Exception {
        ApiRequest<ContactsResponse, CommonRequest> contactsRequest = new ApiRequest<>(ContactsResponse.class);
        contactsRequest.setApiPath(ApiPath.GET_CONTACTS);

        return contactsRequest.execute();
    }

    /**
     * Lists payment providers, always limited to the STATIC, DYNAMIC and CUSTOM scenario types.
     * Category and name filters are added only when non-null, so an empty name is still sent as a
     * filter. The two booleans add flag keys whose presence matters, not their empty value.
     */
    @Override
    public PaymentProvidersResponse getPaymentProviders(String categoryId, String name, boolean allRegions, boolean profileRegions) throws Exception {
        ApiRequest<PaymentProvidersResponse, CommonRequest> providersRequest = new ApiRequest<>(PaymentProvidersResponse.class);
        providersRequest.setApiPath(ApiPath.GET_PAYMENT_PROVIDERS);
        // The three scenario values are sent as a list under the single SCENARIO key by addParams,
        // rather than as three separate addParam calls.
        List<String> scenarios = Arrays.asList(new String[]{
                PaymentProvider.ScenarioType.STATIC.getValue(),
                PaymentProvider.ScenarioType.DYNAMIC.getValue(),
                PaymentProvider.ScenarioType.CUSTOM.getValue()
        });
        providersRequest.addParams(RegionQueryParam.SCENARIO.getValue(), scenarios);
        if (null != categoryId) {
            providersRequest.addParam(RegionFilterParam.CATEGORY_ID.getValue(), categoryId);
        }
        if (null != name) {
            providersRequest.addParam(RegionFilterParam.NAME_CONTAINS.getValue(), name);
        }
        // Both flags can be true together, and then both keys are sent. When a flag is false, its
        // key is simply absent.
        if (profileRegions) {
            providersRequest.addParam(RegionQueryParam.PROFILE_REGIONS.getValue(), "");
        }
        if (allRegions) {
            providersRequest.addParam(RegionFilterParam.ALL_REGIONS.getValue(), "");
        }

        return providersRequest.execute();
    }

    /**
     * Same parameter layout as executeRecent: uid, optional amount pair, non-empty transaction
     * reference and confirmation value, then dynamic and secure parameters. It is sent to the
     * template execution path instead of the recent-operation path.
     */
    @Override
    public CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception {
        ApiRequest<CommonExecuteResponse, CommonRequest> executePaymentRequest = new ApiRequest<>(CommonExecuteResponse.class);

        executePaymentRequest.addParam(PaymentRequestField.UID.getValue(), request.getUid());
        if (request.getAmountMoney() != null) {
            executePaymentRequest.addParam(PaymentRequestField.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
            executePaymentRequest.addParam(PaymentRequestField.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        }
        if (StringUtils.isNotEmpty(request.getTransRef()))
            executePaymentRequest.addParam(PaymentRequestField.TRANSREF.getValue(), request.getTransRef());
        if (StringUtils.isNotEmpty(request.getConfirmVal()))
            executePaymentRequest.addParam(PaymentRequestField.CONFIRM_VALUE.getValue(), request.getConfirmVal());

        executePaymentRequest.setApiPath(ApiPath.TEMPLATE_EXEC);
        addParameters(request.getDynamicParameters(), executePaymentRequest, PaymentOtpParam.DYNAMIC_PARAM_PREFIX.getValue());
        addParameters(request.getSecureParams(), executePaymentRequest, "secure.");
        return executePaymentRequest.execute();
    }

    /**
     * Checks a repayment before execution. It sends the amount, currency, source type and source
     * id, plus optional target and full name. Then come the prefixed plain parameters and the
     * secure parameters. getParams() must be non-null.
     */
    @Override
    public CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception {
        ApiRequest<CommonCheckResponse, CommonRequest> transferCheckRequest = new ApiRequest<>(CommonCheckResponse.class);
        transferCheckRequest.setApiPath(ApiPath.REPAYMENT_CHECK);
        transferCheckRequest.addParam(TransferRequestParam.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
        transferCheckRequest.addParam(TransferRequestParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        transferCheckRequest.addParam(TransferRequestParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getCode()));
        transferCheckRequest.addParam(TransferRequestParam.SOURCE_ID.getValue(), request.getSourceId());
        if (request.getTargetType() != null) {
            transferCheckRequest.addParam(TransferRequestParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getCode()));
        }
        if (request.getTargetId() != null) {
            transferCheckRequest.addParam(TransferRequestParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getFullName() != null) {
            transferCheckRequest.addParam(TransferRequestParam.FULL_NAME.getValue(), request.getFullName());
        }
        String paramStartValue = TransferRequestParam.PARAM_PREFIX.getValue();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            transferCheckRequest.addParam(paramStartValue + entry.getKey(), entry.getValue());
        }
        addParameters(request.getSecureParams(), transferCheckRequest, "secure.");
        // The confirmation strategy is added only when set, and is sent as its toString() text.
        // checkTransfer does the same.
        if (request.getConfirmationStrategy() != null) {
            transferCheckRequest.addParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }

        return transferCheckRequest.execute();
    }

    /**
     * Sets the new password during the reset flow under PasswordChangeParam's new-password key.
     * setJoinPassword uses the same key on a different path.
     */
    @Override
    public MainResponse setResetPassword(String passwordNew) throws Exception {
        ApiRequest<MainResponse, CommonRequest> resetRequest = new ApiRequest<>(MainResponse.class);
        resetRequest.setApiPath(ApiPath.PASSWORD_RESET_SET);

        resetRequest.addParam(PasswordChangeParam.NEW_PASSWORD.getValue(), passwordNew);

        return resetRequest.execute();
    }

    /**
     * Ends the session. No parameters are sent.
     */
    @Override
    public MainResponse logout() throws Exception {
        ApiRequest<MainResponse, CommonRequest> logoutRequest = new ApiRequest<>(MainResponse.class);
        logoutRequest.setApiPath(ApiPath.LOGOUT);

        return logoutRequest.execute();
    }

    /**
     * Reports the device platform, OS release, manufacturer, model, screen size and the caller's
     * app version. All values are read at the moment of the call.
     */
    @Override
    public MainResponse sendDeviceInfo(String buildVersion) throws Exception {
        ApiRequest<MainResponse, CommonRequest> deviceInfoRequest = new ApiRequest<>(MainResponse.class);

        String osVersion = Build.VERSION.RELEASE;
        String vendor = Build.MANUFACTURER;
        String model = Build.MODEL;
        Resources resources = BaseBankApplication.getAppContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Width and height in pixels are joined with "x". For example, 1080 and 2340 give
        // "1080x2340". The values come from the current display metrics of the app's resources.
        String screen = String.valueOf(metrics.widthPixels) + "x" + String.valueOf(metrics.heightPixels);

        deviceInfoRequest.addParam(DeviceInfoParam.OS_TYPE.getValue(), "ANDROID");
        deviceInfoRequest.addParam(DeviceInfoParam.OS_VERSION.getValue(), osVersion);
        deviceInfoRequest.addParam(DeviceInfoParam.VENDOR.getValue(), vendor);
        deviceInfoRequest.addParam(DeviceInfoParam.MODEL.getValue(), model);
        deviceInfoRequest.addParam(DeviceInfoParam.SCREEN.getValue(), screen);
        deviceInfoRequest.addParam(DeviceInfoParam.APP_VERSION.getValue(), buildVersion);

        deviceInfoRequest.setApiPath(ApiPath.POST_DEVICE_INFO);
        return deviceInfoRequest.execute();
    }

    /**
     * First step of a card status change. It sends the card id and the wanted status as an integer
     * under "param.ext_status". The returned OperationRequestResponse precedes
     * confirmCardStatusChange and performCardStatusChange.
     */
    @Override
    public OperationRequestResponse requestCardStatusChange(String cardScId, int status) throws Exception {
        ApiRequest<OperationRequestResponse, CommonRequest> createOperationRequest = new ApiRequest<>(OperationRequestResponse.class);
        createOperationRequest.setApiPath(ApiPath.CARD_CHANGE_STATUS_REQUEST);
        createOperationRequest.addParam("cardId",
                cardScId);
        createOperationRequest.addIntParam("param.ext_status",
                status);

        return createOperationRequest.execute();
    }

    /**
     * Detaches a device, identified by id, under DeviceInfoParam's device id key.
     */
    @Override
    public MainResponse detachDevice(String deviceId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> deviceDetachRequest = new ApiRequest<>(MainResponse.class);
        deviceDetachRequest.setApiPath(ApiPath.DETACH_DEVICE);
        deviceDetachRequest.addParam(DeviceInfoParam.DEV_ID.getValue(), deviceId);

        return deviceDetachRequest.execute();
    }

    /**
     * Loads the details of one card. The id goes under CardCategoryParam's CARD_ID key.
     */
    @Override
    public CardDetailResponse getCardDetail(String cardScId) throws Exception {
        ApiRequest<CardDetailResponse, CommonRequest> cardDetailsRequest = new ApiRequest<>(CardDetailResponse.class);
        cardDetailsRequest.addParam(CardCategoryParam.CARD_ID.getValue(), cardScId);
        cardDetailsRequest.setApiPath(ApiPath.GET_CARD_DETAILS);
        return cardDetailsRequest.execute();
    }

    /**
     * Asks for the status of an operation reference. cancelOperation sends a reference in the same
     * way, but under OperationIdParam's key.
     */
    @Override
    public CheckStatusResponse getCheckStatus(String opRef) throws Exception {
        ApiRequest<CheckStatusResponse, CommonRequest> checkStatusRequest = new ApiRequest<>(CheckStatusResponse.class);
        checkStatusRequest.setApiPath(ApiPath.CHECK_STATUS);
        checkStatusRequest.addParam(OperationRefParam.ID.getValue(), opRef);
        return checkStatusRequest.execute();
    }

    /**
     * Checks a template before execution. It sends the uid, an optional amount pair and an
     * optional strategy, all read from public fields of the request. Secure parameters are allowed
     * to be null. Unlike checkPayment, no provider id or source is sent.
     */
    @Override
    public PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception {
        ApiRequest<PaymentCheckResponse, CommonRequest> paymentCheckRequest = new ApiRequest<>(PaymentCheckResponse.class);
        paymentCheckRequest.setApiPath(ApiPath.TEMPLATE_CHECK);
        paymentCheckRequest.addParam(PaymentRequestField.UID.getValue(), request.uid);
        if (request.amountMoney != null) {
            paymentCheckRequest.addParam(PaymentRequestField.AMOUNT.getValue(), request.amountMoney.getSum().toString());
            paymentCheckRequest.addParam(PaymentRequestField.CURRENCY.getValue(), request.amountMoney.getCurrencyCode());
        }
        if (request.confirmationStrategy != null) {
            paymentCheckRequest.addParam("confirmationStrategy", request.confirmationStrategy.toString());
        }

        addParameters(request.secureParams, paymentCheckRequest, "secure.");
        return paymentCheckRequest.execute();
    }

    /**
     * Fetches news. No parameters are sent.
     */
    @Override
    public NewsResponse getNews() throws Exception {
        ApiRequest<NewsResponse, CommonRequest> newsRequest = new ApiRequest<>(NewsResponse.class);
        newsRequest.setApiPath(ApiPath.GET_NEWS);

        return newsRequest.execute();
    }

    /**
     * Switches a card limit on or off. Only the card id, the limit uid and its active value are
     * sent. changeCardLimitValue uses the same path to send amounts or counts instead. The limit
     * must be non-null.
     */
    @Override
    public CardLimitsChangeResponse changeCardLimitState(CardLimitsChangeRequest request) throws Exception {
        ApiRequest<CardLimitsChangeResponse, CommonRequest> changeLimitsRequest = new ApiRequest<>(CardLimitsChangeResponse.class);
        changeLimitsRequest.setApiPath(ApiPath.CARD_LIMITS_CHANGE);
        changeLimitsRequest.addParam(CardStatusChangeParam.CARD_SCID.getValue(), request.getCardScid());
        CardLimit limit = request.getLimit();
        changeLimitsRequest.addParam(CardStatusChangeParam.UID.getValue(), limit.getUid());
        changeLimitsRequest.addIntParam(CardStatusChangeParam.ACTIVE.getValue(), limit.getActive());

        return changeLimitsRequest.execute();
    }

    /**
     * Registers a push token. The token goes under "notifToken", and the type under "notifType" is
     * always the fixed string "1".
     */
    @Override
    public MainResponse subscribePushNotifications(String token) throws Exception {
        ApiRequest<MainResponse, CommonRequest> pushRegRequest = new ApiRequest<>(MainResponse.class);
        pushRegRequest.addParam("notifToken",
                token);
        pushRegRequest.addParam("notifType",
                "1");
        pushRegRequest.setApiPath(ApiPath.PUSH_NOTIFICATIONS_SUBSCRIBE);

        return pushRegRequest.execute();
    }

    /**
     * Starts joining with a login name, sending the app language and full locale with it.
     * requestPasswordReset builds the same three parameters.
     */
    @Override
    public MainResponse join(String userName) throws Exception {
        ApiRequest<MainResponse, CommonRequest> joinRequest = new ApiRequest<>(MainResponse.class);
        joinRequest.setApiPath(ApiPath.JOIN);
        joinRequest.addParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        joinRequest.addParam(LoginParam.LOCALE.getValue(), getLocale());
        joinRequest.addParam(LoginParam.LOGIN.getValue(), userName);

        return joinRequest.execute();
    }

    /**
     * Fetches server capabilities. No parameters are sent.
     */
    @Override
    public CapabilitiesResponse getCapabilities() throws Exception {
        ApiRequest<CapabilitiesResponse, CommonRequest> capabilitiesRequest = new ApiRequest<>(CapabilitiesResponse.class);
        capabilitiesRequest.setApiPath(ApiPath.GET_CAPABILITIES);

        return capabilitiesRequest.execute();
    }

    /**
     * Confirms a user with the received code and the device id and key, using the
     * DeviceRegistrationParam keys. confirmPasswordReset sends the same three values under literal
     * keys.
     */
    @Override
    public MainResponse confirmUser(String userCode, String deviceId, String deviceKey) throws Exception {
        ApiRequest<MainResponse, CommonRequest> registerConfirRequest = new ApiRequest<>(MainResponse.class);
        registerConfirRequest.setApiPath(ApiPath.USER_CONFIRM);
        registerConfirRequest.addParam(DeviceRegistrationParam.USER_CODE.getValue(), userCode);
        registerConfirRequest.addParam(DeviceRegistrationParam.DEVICE_ID.getValue(), deviceId);
        registerConfirRequest.addParam(DeviceRegistrationParam.DEVICE_KEY.getValue(), deviceKey);

        return registerConfirRequest.execute();
    }

    /**
     * Fetches saved templates. No parameters are sent.
     */
    @Override
    public TemplateResponse getTemplates() throws Exception {
        ApiRequest<TemplateResponse, CommonRequest> historyRequest = new ApiRequest<>(TemplateResponse.class);
        historyRequest.setApiPath(ApiPath.GET_TEMPLATES);

        return historyRequest.execute();
    }

    /**
     * Deletes a recent operation. Its reference goes under UidParam's key, whereas deleteTemplate
     * uses PaymentRequestField's UID key.
     */
    @Override
    public MainResponse deleteRecent(String templateRef) throws Exception {
        ApiRequest<MainResponse, CommonRequest> historyDeleteRequest = new ApiRequest<>(MainResponse.class);
        historyDeleteRequest.addParam(UidParam.UID.getValue(), templateRef);
        historyDeleteRequest.setApiPath(ApiPath.RECENT_DELETE);

        return historyDeleteRequest.execute();
    }

    @Override
    public RatesResponse getRates() throws Exception {
        ApiRequest<RatesResponse, CommonRequest> ratesRequest = new ApiRequest<>(RatesResponse.class);
        ratesRequest.setApiPath(ApiPath.GET_RATES);

        return ratesRequest.execute();
    }

    /**
     * Sends an operation by mail to an address, using its uid. The fee is added only when
     * non-null.
     */
    @Override
    public MainResponse sendMail(String to, String uid, String fee) throws Exception {
        ApiRequest<MainResponse, CommonRequest> sendMailRequest = new ApiRequest<>(MainResponse.class);
        sendMailRequest.setApiPath(ApiPath.SEND_MAIL);
        sendMailRequest.addParam(TransferField.TO.getValue(), to);
        sendMailRequest.addParam(TransferField.UID.getValue(), uid);
        if (fee != null) {
            sendMailRequest.addParam(TransferField.FEE.getValue(), fee);
        }

        return sendMailRequest.execute();
    }

    /**
     * Attaches a device with its id and key, using the DeviceCredentialParam keys.
     */
    @Override
    public MainResponse attachDevice(String deviceId, String deviceKey) throws Exception {
        ApiRequest<MainResponse, CommonRequest> devAttachRequest = new ApiRequest<>(MainResponse.class);
        devAttachRequest.setApiPath(ApiPath.ATTACH_DEVICE);
        devAttachRequest.addParam(DeviceCredentialParam.DEVICE_KEY.getValue(), deviceKey);
        devAttachRequest.addParam(DeviceCredentialParam.DEVICE_ID.getValue(), deviceId);

        return devAttachRequest.execute();
    }

    /**
     * Lists recent operations. A null refs list sends no type filter, and a null page sends no
     * page number. The list is sent under one key through addParams.
     */
    @Override
    public TemplateResponse getRecentOperations(List<String> refs, Integer pageNumber) throws Exception {
        ApiRequest<TemplateResponse, CommonRequest> historyRequest = new ApiRequest<>(TemplateResponse.class);
        historyRequest.setApiPath(ApiPath.RECENT_OPERATIONS);

        if (refs != null) {
            historyRequest.addParams(PageRequestParam.TYPE.getValue(), refs);
        }
        if (pageNumber != null) {
            historyRequest.addParam(PageRequestParam.PAGE.getValue(), pageNumber.toString());
        }
        return historyRequest.execute();
    }


    /**
     * Renames a device. The name is sent whatever its value, with no blank check, unlike
     * confirmDevice.
     */
    @Override
    public MainResponse changeDevice(String deviceId, String deviceName) throws Exception {
        ApiRequest<MainResponse, CommonRequest> deviceAttachRequest = new ApiRequest<>(MainResponse.class);
        deviceAttachRequest.setApiPath(ApiPath.CHANGE_DEVICE);
        deviceAttachRequest.addParam(DeviceRegistrationParam.DEVICE_ID.getValue(), deviceId);
        deviceAttachRequest.addParam(DeviceRegistrationParam.DEVICE_NAME.getValue(), deviceName);

        return deviceAttachRequest.execute();
    }

    @Override
    public OffersResponse getOffers() throws Exception {
        ApiRequest<OffersResponse, CommonRequest> offersRequest = new ApiRequest<>(OffersResponse.class);
        offersRequest.setApiPath(ApiPath.GET_OFFERS);

        return offersRequest.execute();
    }

    /**
     * Asks which confirmation strategies apply to an operation. Every filter field of the request
     * is optional and is sent only when non-null, so an empty request sends only the path.
     */
    @Override
    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception {
        ApiRequest<GetConfirmationStrategiesResponse, CommonRequest> strategiesRequest = new ApiRequest<>(GetConfirmationStrategiesResponse.class);
        strategiesRequest.setApiPath(ApiPath.GET_CONFIRMATION_STRATEGIES);

        // actionType is sent as text built from toInt(). operationSubtype below goes through
        // addIntParam instead. Both start from an integer code.
        if (null != request.actionType) {
            strategiesRequest.addParam("actionType", String.valueOf(request.actionType.toInt()));
        }
        if (null != request.amountMoney) {
            strategiesRequest.addParam("amount", request.amountMoney.getSum().toString());
            strategiesRequest.addParam("currency", request.amountMoney.getCurrencyCode());

        }
        if (null != request.paymentProvider) {
            strategiesRequest.addParam("pid", request.paymentProvider);
        }
        if (null != request.operationSubtype) {
            strategiesRequest.addIntParam("operationSubtype", request.operationSubtype.toInt());
        }
        if (null != request.sourceType) {
            strategiesRequest.addParam("sourceType", String.valueOf(request.sourceType.getCode()));
        }
        if (null != request.targetType) {
            strategiesRequest.addParam("targetType", String.valueOf(request.targetType.getCode()));
        }
        if (null != request.operationUID) {
            strategiesRequest.addParam("operationUID", request.operationUID);
        }

        return strategiesRequest.execute();
    }

    /**
     * Completes a repayment with the same optional-value rules as completeTransfer. The key names
     * here are taken from PaymentOtpParam, while completeTransfer, completeRecent and
     * completeTemplate take theirs from PaymentConfirmParam.
     */
    @Override
    public OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception {
        ApiRequest<OperationCompleteResponse, CommonRequest> paymentCompleteRequest = new ApiRequest<>(OperationCompleteResponse.class);
        paymentCompleteRequest.setApiPath(ApiPath.REPAYMENT_COMPLETE);
        paymentCompleteRequest.addParam(PaymentOtpParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotEmpty(request.confirmVal)) {
            paymentCompleteRequest.addParam(PaymentOtpParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotEmpty(request.md)) {
            paymentCompleteRequest.addParam(PaymentOtpParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotEmpty(request.paRes)) {
            paymentCompleteRequest.addParam(PaymentOtpParam.PARES.getValue(), request.paRes);
        }
        return paymentCompleteRequest.execute();
    }

    @Override
    public OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception {
        ApiRequest<OperationCompleteResponse, CommonRequest> paymentCompleteRequest = new ApiRequest<>(OperationCompleteResponse.class);
        paymentCompleteRequest.setApiPath(ApiPath.RECENT_COMPLETE);
        paymentCompleteRequest.addParam(PaymentConfirmParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotEmpty(request.confirmVal)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotEmpty(request.md)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotEmpty(request.paRes)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.PARES.getValue(), request.paRes);
        }
        return paymentCompleteRequest.execute();
    }

    /**
     * Logs in with a device id, a login name and a password. It also sends the app language, the
     * full locale and the current time zone text from getTimeZone. All six parameters are always
     * sent.
     */
    @Override
    public MainResponse login(String login, String password, String deviceId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> loginRequest = new ApiRequest<>(MainResponse.class);
        loginRequest.setApiPath(ApiPath.LOGIN);

        loginRequest.addParam(LoginParam.DEVICE_ID.getValue(), deviceId);
        loginRequest.addParam(LoginParam.NAME.getValue(), login);
        loginRequest.addParam(LoginParam.PASSWORD.getValue(), password);
        loginRequest.addParam(LoginParam.LANGUAGE.getValue(), getLanguage());
        loginRequest.addParam(LoginParam.LOCALE.getValue(), getLocale());
        loginRequest.addParam("timeZone", getTimeZone());


        return loginRequest.execute();
    }

    /**
     * Fetches announcements, sending the current device time so that the server can compare
     * against it.
     */
    @Override
    public AnnouncementsResponse getAnnouncements() throws Exception {
        ApiRequest<AnnouncementsResponse, CommonRequest> request = new ApiRequest<>(AnnouncementsResponse.class);
        // The pattern gives fourteen digits of local year, month, day, hour, minute and second,
        // followed by the zone offset. Locale.US keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssZZZZZ", Locale.US);
        String date = dateFormat.format(new Date());
        request.addParam("currentTime", date);
        request.setApiPath(ApiPath.GET_ANNOUNCEMENT);

        return request.execute();
    }

    /**
     * Loads one page of history for the id in historyRequest, filtered by transStatus. The start
     * and end dates are optional and are passed as the strings the caller supplies.
     */
    @Override
    public HistoryResponse getHistory(HistoryRequest historyRequest, String transStatus) throws Exception {
        ApiRequest<HistoryResponse, CommonRequest> historyRequestExecute = new ApiRequest<>(HistoryResponse.class);
        historyRequestExecute.addParam(TransactionHistoryParam.CARD_SCID.getValue(), historyRequest.getId());
        historyRequestExecute.addParam(TransactionHistoryParam.PAGE.getValue(), String.valueOf(historyRequest.getPage()));
        if (historyRequest.getStartDate() != null) {
            historyRequestExecute.addParam(TransactionHistoryParam.START_DATE.getValue(), historyRequest.getStartDate());
        }
        if (historyRequest.getEndDate() != null) {
            historyRequestExecute.addParam(TransactionHistoryParam.END_DATE.getValue(), historyRequest.getEndDate());
        }
        historyRequestExecute.addParam(TransactionHistoryParam.TRANSACTION_STATE.getValue(),
                transStatus);
        historyRequestExecute.setApiPath(ApiPath.GET_CARD_HISTORY);

        return historyRequestExecute.execute();
    }

    @Override
    public CardLimitsResponse getCardLimits(String cardId) throws Exception {
        ApiRequest<CardLimitsResponse, CommonRequest> getLimitsRequest = new ApiRequest<>(CardLimitsResponse.class);
        getLimitsRequest.addParam(CardIdParam.CARD_SCID.getValue(), cardId);
        getLimitsRequest.setApiPath(ApiPath.GET_CARD_LIMITS);

        return getLimitsRequest.execute();
    }

    /**
     * Changes card settings. Only the card id is required. Each other argument is sent only when
     * non-null, so a caller can change a single setting by passing null for the rest.
     */
    @Override
    public MainResponse changeCard(String id, String securityCode, String name, Integer active, Integer cardStatusFlags, Integer status, Integer statusActiveDuration) throws Exception {
        ApiRequest<MainResponse, CommonRequest> changeRequest = new ApiRequest<>(MainResponse.class);
        changeRequest.addParam(CardDetailsParam.CARD_SCID.getValue(), id);
        if (securityCode != null) {
            changeRequest.addParam(CardDetailsParam.SEC_CODE.getValue(), securityCode);
        }
        if (name != null) {
            changeRequest.addParam(CardDetailsParam.CARD_NAME.getValue(), name);
        }
        if (active != null) {
            changeRequest.addIntParam(CardDetailsParam.CARD_ACTIVE.getValue(), active);
        }
        if (cardStatusFlags != null) {
            changeRequest.addIntParam(CardDetailsParam.SECURITY_FLAG.getValue(), cardStatusFlags);
        }
        if (status != null) {
            changeRequest.addIntParam(CardDetailsParam.CARD_STATUS.getValue(), status);
        }
        if (statusActiveDuration != null) {
            changeRequest.addIntParam(CardDetailsParam.CARD_STATUS_ACTIVE_DURATION.getValue(), statusActiveDuration);
        }
        changeRequest.setApiPath(ApiPath.CHANGE_CARD);

        return changeRequest.execute();
    }

    /**
     * Queries dictionary content by code, with a filter attribute list, a filter value, a limit
     * and an offset. All of them are always sent, and dictionaryCode must be non-null because
     * toString() is called on it.
     */
    @Override
    public DictionaryContentResponse getDictionaryContent(DictionaryContentRequest dictionaryContentRequest) throws Exception {
        ApiRequest<DictionaryContentResponse, CommonRequest> dictionaryRequest = new ApiRequest<>(DictionaryContentResponse.class);
        dictionaryRequest.setApiPath(ApiPath.DICTIONARY_CONTENT);
        dictionaryRequest.addParam(DictionaryQueryParam.DICTIONARY_CODE.getValue(), dictionaryContentRequest.dictionaryCode.toString());
        dictionaryRequest.addParams(DictionaryQueryParam.FILTER_ATTR.getValue(), dictionaryContentRequest.filterAttr);
        dictionaryRequest.addParam(DictionaryQueryParam.FILTER_VALUE.getValue(), dictionaryContentRequest.filterValue);
        dictionaryRequest.addIntParam(DictionaryQueryParam.LIMIT.getValue(), dictionaryContentRequest.limit);
        dictionaryRequest.addIntParam(DictionaryQueryParam.OFFSET.getValue(), dictionaryContentRequest.offset);
        return dictionaryRequest.execute();
    }

    /**
     * Saves a recent operation as a named template. The recent uid and the alias are sent,
     * together with an overwrite flag.
     */
    @Override
    public MainResponse saveTemplate(String templRef, String alias, boolean modify) throws Exception {
        ApiRequest<MainResponse, CommonRequest> historyFlagRequest = new ApiRequest<>(MainResponse.class);
        historyFlagRequest.addParam(PaymentRequestField.RECENT_UID.getValue(), templRef);
        historyFlagRequest.addParam(PaymentRequestField.NAME.getValue(), alias);
        // modify is sent as an integer: true becomes 1 and false becomes 0. renameTemplate always
        // sends 1.
        historyFlagRequest.addIntParam(PaymentRequestField.OVERWRITE.getValue(), modify ? 1 : 0);
        historyFlagRequest.setApiPath(ApiPath.TEMPLATE_SAVE);

        return historyFlagRequest.execute();
    }

    /**
     * Changes the password. It sends the current password and the new one under the
     * PasswordChangeParam keys.
     */
    @Override
    public MainResponse changePassword(String oldPasswordValue, String passwordValue) throws Exception {
        ApiRequest<MainResponse, CommonRequest> changePassRequest = new ApiRequest<>(MainResponse.class);
        changePassRequest.setApiPath(ApiPath.CHANGE_PASSWORD);
        changePassRequest.addParam(PasswordChangeParam.CURRENT_PASSWORD.getValue(), oldPasswordValue);
        changePassRequest.addParam(PasswordChangeParam.NEW_PASSWORD.getValue(), passwordValue);

        return changePassRequest.execute();
    }

    /**
     * Requests a card link for a transaction reference, sent under the literal "transRef" key.
     */
    @Override
    public CardLinkResponse getCardLink(String transRef) throws Exception {
        ApiRequest<CardLinkResponse, CommonRequest> cardLinkRequest = new ApiRequest<>(CardLinkResponse.class);
        cardLinkRequest.setApiPath(ApiPath.CARD_LINK);
        cardLinkRequest.addParam("transRef", transRef);

        return cardLinkRequest.execute();
    }

    /**
     * Requests an OTP for a card. It uses the same REQUEST_OTP path as requestOtp, but identifies
     * the target by card id instead of transaction reference.
     */
    @Override
    public MainResponse requestCardOtp(String cardId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> otpRequest = new ApiRequest<>(MainResponse.class);
        otpRequest.addParam(TransRefParam.CARDID.getValue(), cardId);
        otpRequest.setApiPath(ApiPath.REQUEST_OTP);

        return otpRequest.execute();
    }

    /**
     * Completes a transfer. The transaction reference is always sent. The confirmation value, md
     * and paRes are each added only when non-empty.
     */
    @Override
    public OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception {
        ApiRequest<OperationCompleteResponse, CommonRequest> paymentCompleteRequest = new ApiRequest<>(OperationCompleteResponse.class);
        paymentCompleteRequest.setApiPath(ApiPath.TRANSFER_COMPLETE);
        paymentCompleteRequest.addParam(PaymentConfirmParam.TRANS_REF.getValue(), String.valueOf(request.transRef));
        if (StringUtils.isNotEmpty(request.confirmVal)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.CONFIRM_VALUE.getValue(), request.confirmVal);
        }
        if (StringUtils.isNotEmpty(request.md)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.MD.getValue(), request.md);
        }
        if (StringUtils.isNotEmpty(request.paRes)) {
            paymentCompleteRequest.addParam(PaymentConfirmParam.PARES.getValue(), request.paRes);
        }
        return paymentCompleteRequest.execute();
    }

    /**
     * Lists the user's devices. No parameters are sent.
     */
    @Override
    public DevicesListResponse getDevicesList() throws Exception {
        ApiRequest<DevicesListResponse, CommonRequest> devicesListRequest = new ApiRequest<>(DevicesListResponse.class);
        devicesListRequest.setApiPath(ApiPath.GET_DEVICES);
        return devicesListRequest.execute();
    }

    /**
     * Fetches accounts. No parameters are sent.
     */
    @Override
    public AccountsResponse getAccounts() throws Exception {
        ApiRequest<AccountsResponse, CommonRequest> getAccountsRequest = new ApiRequest<>(AccountsResponse.class);
        getAccountsRequest.setApiPath(ApiPath.GET_ACCOUNTS);

        return getAccountsRequest.execute();
    }

    /**
     * Sets a new password when the old one has expired. It uses literal keys and sends only the
     * language, without the locale or time zone that login sends.
     */
    @Override
    public MainResponse changeExpiredPassword(String login, String newPassword, String deviceId) throws Exception {
        ApiRequest<MainResponse, CommonRequest> changePasswordRequest = new ApiRequest<>(MainResponse.class);
        changePasswordRequest.setApiPath(ApiPath.PASSWORD_CHANGE_EXPIRED);
        changePasswordRequest.addParam("devid", deviceId);
        changePasswordRequest.addParam("name", login);
        changePasswordRequest.addParam("newpwd", newPassword);
        changePasswordRequest.addParam("lang", getLanguage());

        return changePasswordRequest.execute();
    }

    /**
     * Stores the selected profile regions. A null or empty list sends the request without any
     * region key, rather than skipping the call.
     */
    @Override
    public MainResponse setProfileRegions(List<String> selectedRegionIds) throws Exception {
        ApiRequest<MainResponse, CommonRequest> profileRegionsRequest = new ApiRequest<>(MainResponse.class);
        profileRegionsRequest.setApiPath(ApiPath.SET_PROFILE_REGIONS);

        if (null != selectedRegionIds && !selectedRegionIds.isEmpty()) {
            profileRegionsRequest.addParams(RegionQueryParam.REGION_ID.getValue(), selectedRegionIds);
        }

        return profileRegionsRequest.execute();
    }

    /**
     * Checks a payment before execution. It sends the amount, currency, provider id and source,
     * then the prefixed plain parameters, and a strategy when set. getParams() must be non-null.
     * Unlike the transfer checks, no secure parameters are sent.
     */
    @Override
    public PaymentCheckResponse checkPayment(PaymentCheckRequest request) throws Exception {
        ApiRequest<PaymentCheckResponse, CommonRequest> paymentCheckRequest = new ApiRequest<>(PaymentCheckResponse.class);
        paymentCheckRequest.setApiPath(ApiPath.PAYMENT_CHECK);
        paymentCheckRequest.addParam(PaymentParam.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
        paymentCheckRequest.addParam(PaymentParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        paymentCheckRequest.addParam(PaymentParam.PID.getValue(), request.getPid());
        paymentCheckRequest.addParam(PaymentParam.SOURCE_ID.getValue(), request.getSourceId());
        paymentCheckRequest.addParam(PaymentParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getCode()));
        String paramPrefix = PaymentParam.PARAM_PREFIX.getValue();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            paymentCheckRequest.addParam(paramPrefix + entry.getKey(), entry.getValue());
        }
        if (request.getConfirmationStrategy() != null) {
            paymentCheckRequest.addParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }

        return paymentCheckRequest.execute();
    }

    /**
     * Checks a transfer. It builds exactly the same parameters as checkRepayment but targets the
     * transfer path.
     */
    @Override
    public CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception {
        ApiRequest<CommonCheckResponse, CommonRequest> transferCheckRequest = new ApiRequest<>(CommonCheckResponse.class);
        transferCheckRequest.setApiPath(ApiPath.TRANSFER_CHECK);
        transferCheckRequest.addParam(TransferRequestParam.AMOUNT.getValue(), request.getAmountMoney().getSum().toString());
        transferCheckRequest.addParam(TransferRequestParam.CURRENCY.getValue(), request.getAmountMoney().getCurrencyCode());
        transferCheckRequest.addParam(TransferRequestParam.SOURCE_TYPE.getValue(), String.valueOf(request.getSourceType().getCode()));
        transferCheckRequest.addParam(TransferRequestParam.SOURCE_ID.getValue(), request.getSourceId());
        if (request.getTargetType() != null) {
            transferCheckRequest.addParam(TransferRequestParam.TARGET_TYPE.getValue(), String.valueOf(request.getTargetType().getCode()));
        }
        if (request.getTargetId() != null) {
            transferCheckRequest.addParam(TransferRequestParam.TARGET_ID.getValue(), request.getTargetId());
        }
        if (request.getFullName() != null) {
            transferCheckRequest.addParam(TransferRequestParam.FULL_NAME.getValue(), request.getFullName());
        }
        String paramStartValue = TransferRequestParam.PARAM_PREFIX.getValue();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            transferCheckRequest.addParam(paramStartValue + entry.getKey(), entry.getValue());
        }
        addParameters(request.getSecureParams(), transferCheckRequest, "secure.");
        if (request.getConfirmationStrategy() != null) {
            transferCheckRequest.addParam("confirmationStrategy", request.getConfirmationStrategy().toString());
        }

        return transferCheckRequest.execute();
    }

    /**
     * Sets the first password at the end of joining. It uses the same new-password key as
     * setResetPassword, on the INITIALIZE path.
     */
    @Override
    public MainResponse setJoinPassword(String passwordNew) throws Exception {
        ApiRequest<MainResponse, CommonRequest> activateRequest = new ApiRequest<>(MainResponse.class);
        activateRequest.setApiPath(ApiPath.INITIALIZE);
        activateRequest.addParam(PasswordChangeParam.NEW_PASSWORD.getValue(), passwordNew);

        return activateRequest.execute();
    }

    /**
     * Checks that the current session is alive. No parameters are sent.
     */
    @Override
    public MainResponse checkSession() throws Exception {
        ApiRequest<MainResponse, CommonRequest> sessionRequest = new ApiRequest<>(MainResponse.class);
        sessionRequest.setApiPath(ApiPath.CHECK_SESSION);

        return sessionRequest.execute();
    }

    /**
     * Advances one enrollment step. It always sends the language, full locale and time zone, then
     * every entry of params under LanguageParam's prefix. params is iterated directly and must be
     * non-null.
     */
    @Override
    public EnrollmentResponse enroll(Map<String, String> params) throws Exception {

        ApiRequest<EnrollmentResponse, CommonRequest> request = new ApiRequest<>(EnrollmentResponse.class);
        request.setApiPath(ApiPath.ENROLLMENT_NEXT);
        request.addParam(LanguageParam.LANGUAGE.getValue(), getLanguage());
        request.addParam("locale", getLocale());
        request.addParam("timeZone", getTimeZone());
        String paramPrefix = LanguageParam.PARAM_PREFIX.getValue();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParam(paramPrefix + entry.getKey(), entry.getValue());
        }

        return request.execute();
    }

    /**
     * Confirms a password reset with the user code and the device id and key, using literal keys.
     * confirmUser sends the same values under DeviceRegistrationParam keys.
     */
    @Override
    public MainResponse confirmPasswordReset(String userCode, String deviceId, String deviceKey) throws Exception {
        ApiRequest<MainResponse, CommonRequest> passwordResetConfirmRequest = new ApiRequest<>(MainResponse.class);
        passwordResetConfirmRequest.setApiPath(ApiPath.PASSWORD_RESET_CONFIRM);
        passwordResetConfirmRequest.addParam("usrcode", userCode);
        passwordResetConfirmRequest.addParam("devid", deviceId);
        passwordResetConfirmRequest.addParam("devkey", deviceKey);

        return passwordResetConfirmRequest.execute();
    }

    /**
     * Fetches cards, limited to the REGULAR and VIRTUAL categories. The categories are sent as
     * their toString() text in one list under the CATEGORY key.
     */
    @Override
    public CardsResponse getCards() throws Exception {
        ApiRequest<CardsResponse, CommonRequest> cardListRequest = new ApiRequest<>(CardsResponse.class);
        List<String> categories = Arrays.asList(new String[]{
                Card.CardCategory.REGULAR.toString(),
                Card.CardCategory.VIRTUAL.toString()
        });
        cardListRequest.addParams(CardCategoryParam.CATEGORY.getValue(), categories);
        cardListRequest.setApiPath(ApiPath.GET_CARDS);

        return cardListRequest.execute();
    }

    /**
     * Cancels an operation by its reference, under OperationIdParam's key.
     */
    @Override
    public CancelOperationResponse cancelOperation(String opRef) throws Exception {
        ApiRequest<CancelOperationResponse, CommonRequest> cancelRequest = new ApiRequest<>(CancelOperationResponse.class);
        cancelRequest.setApiPath(ApiPath.CANCEL_OPERATION);
        cancelRequest.addParam(OperationIdParam.ID.getValue(), opRef);

        return cancelRequest.execute();
    }

    /**
     * Fetches messages. The timestamp is sent only when non-null.
     */
    @Override
    public MessagesResponse getMessages(String timeStamp) throws Exception {
        ApiRequest<MessagesResponse, CommonRequest> messagesRequest = new ApiRequest<>(MessagesResponse.class);
        if (timeStamp != null) {
            messagesRequest.addParam("timestamp", timeStamp);
        }
        messagesRequest.setApiPath(ApiPath.GET_MESSAGES);

        return messagesRequest.execute();
    }

    /**
     * Renames a template. It always sends overwrite 1, and identifies the template by
     * PaymentRequestField.UID instead of the RECENT_UID key that saveTemplate uses.
     */
    @Override
    public MainResponse renameTemplate(String ref, String alias) throws Exception {
        ApiRequest<MainResponse, CommonRequest> historyRequest = new ApiRequest<>(MainResponse.class);
        historyRequest.addParam(PaymentRequestField.UID.getValue(), ref);
        historyRequest.addParam(PaymentRequestField.NAME.getValue(), alias);
        historyRequest.addIntParam(PaymentRequestField.OVERWRITE.getValue(), 1);
        historyRequest.setApiPath(ApiPath.TEMPLATE_CHANGE);

        return historyRequest.execute();
    }

    /**
     * Turns one card restriction on or off for an operation type and a region. getActive() must be
     * non-null, because toString() is called on it.
     */
    @Override
    public CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception {
        ApiRequest<CardRestrictionChangeResponse, CommonRequest> changeCardRestrictionsRequest = new ApiRequest<>(CardRestrictionChangeResponse.class);
        changeCardRestrictionsRequest.addParam(OperationFilterParam.CARD_SCID.getValue(),
                request.getCardScid());
        changeCardRestrictionsRequest.addParam(OperationFilterParam.opTypeUid.getValue(),
                request.getOpTypeUid());
        changeCardRestrictionsRequest.addParam(OperationFilterParam.regionUid.getValue(),
                request.getRegionUid());
        changeCardRestrictionsRequest.addParam(OperationFilterParam.active.getValue(),
                request.getActive().toString());
        changeCardRestrictionsRequest.setApiPath(ApiPath.CARD_AUTH_RESTRICTION_CHANGE);
        return changeCardRestrictionsRequest.execute();
    }

    /**
     * Deletes a template by reference under PaymentRequestField's UID key.
     */
    @Override
    public MainResponse deleteTemplate(String templateRef) throws Exception {
        ApiRequest<MainResponse, CommonRequest> historyDeleteRequest = new ApiRequest<>(MainResponse.class);
        historyDeleteRequest.addParam(PaymentRequestField.UID.getValue(), templateRef);
        historyDeleteRequest.setApiPath(ApiPath.TEMPLATE_DELETE);

        return historyDeleteRequest.execute();
    }

    /**
     * Fetches subsidiaries. No parameters are sent.
     */
    @Override
    public SubsidiariesResponse getSubsidiaries() throws Exception {
        ApiRequest<SubsidiariesResponse, CommonRequest> subsidiariesRequest = new ApiRequest<>(SubsidiariesResponse.class);
        subsidiariesRequest.setApiPath(ApiPath.GET_SUBSIDIARIES);
        return subsidiariesRequest.execute();
    }

    /**
     * Changes the value of a card limit on the same path as changeCardLimitState. It sends an
     * amount with its currency, or an operation count, depending on the limit's type.
     */
    @Override
    public CardLimitsChangeResponse changeCardLimitValue(CardLimitsChangeRequest request) throws Exception {
        ApiRequest<CardLimitsChangeResponse, CommonRequest> changeLimitRequest = new ApiRequest<>(CardLimitsChangeResponse.class);
        changeLimitRequest.setApiPath(ApiPath.CARD_LIMITS_CHANGE);
        changeLimitRequest.addParam(CardStatusChangeParam.CARD_SCID.getValue(), request.getCardScid());
        CardLimit limit = request.getLimit();
        changeLimitRequest.addParam(CardStatusChangeParam.UID.getValue(), limit.getUid());
        // type 0 is an amount limit, any other type counts operations
        if (limit.getType() == 0) {
            changeLimitRequest.addParam(CardStatusChangeParam.CURRENCY.getValue(), limit.getCurrency());
            changeLimitRequest.addParam(CardStatusChangeParam.AMOUNT.getValue(), limit.getAmount().toString());
        } else {
            changeLimitRequest.addIntParam(CardStatusChangeParam.OPERATIONS_COUNT.getValue(), limit.getOpCount());
        }
        // The duration is sent only when it is set and positive. Null, 0 and negative values all
        // leave the key out.
        if (request.getChangeActiveDuration() != null && request.getChangeActiveDuration() > 0) {
            changeLimitRequest.addIntParam(CardStatusChangeParam.CHANGE_ACTIVE_DURATION.getValue(), request.getChangeActiveDuration());
        }
        return changeLimitRequest.execute();
    }

    /**
     * Checks a recent operation. It sends the same values as checkTemplate, but under literal
     * keys, to the RECENT_CHECK path.
     */
    @Override
    public PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception {
        ApiRequest<PaymentCheckResponse, CommonRequest> paymentCheckRequest = new ApiRequest<>(PaymentCheckResponse.class);
        paymentCheckRequest.addParam("uid", request.uid);
        if (request.amountMoney != null) {
            paymentCheckRequest.addParam("amount", request.amountMoney.getSum().toString());
            paymentCheckRequest.addParam("currency", request.amountMoney.getCurrencyCode());
        }
        if (request.confirmationStrategy != null) {
            paymentCheckRequest.addParam("confirmationStrategy", request.confirmationStrategy.toString());
        }
        addParameters(request.secureParams, paymentCheckRequest, "secure.");

        paymentCheckRequest.setApiPath(ApiPath.RECENT_CHECK);

        return paymentCheckRequest.execute();
    }

    /**
     * Fetches a dynamic payment step. This is the only method that types its ApiRequest with a
     * specific request class and hands the whole request object to setRequestBody, instead of
     * adding separate parameters.
     */
    @Override
    public PaymentStepResponse getPaymentStep(DynamicPaymentStepRequest request) throws Exception {
        ApiRequest<PaymentStepResponse, DynamicPaymentStepRequest> paymentStepRequest = new ApiRequest<>(PaymentStepResponse.class);
        paymentStepRequest.setApiPath(ApiPath.PAYMENT_STEP);
        paymentStepRequest.setRequestBody(request);

        return paymentStepRequest.execute();
    }

    /**
     * Requests an OTP for a transaction reference. It shares the REQUEST_OTP path with
     * requestCardOtp, which sends a card id instead.
     */
    @Override
    public MainResponse requestOtp(String transRef) throws Exception {
        ApiRequest<MainResponse, CommonRequest> otpCheckRequest = new ApiRequest<>(MainResponse.class);
        otpCheckRequest.addParam(TransRefParam.TRANS_REF.getValue(), transRef);
        otpCheckRequest.setApiPath(ApiPath.REQUEST_OTP);

        return otpCheckRequest.execute();
    }
}
