package ru.garvefen.mobilebanksdk.api2;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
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
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;

/**
 * Every method declares throws Exception, so callers must catch or rethrow a checked Exception; no
 * narrower type is declared to catch. The many methods that return MainResponse differ only in
 * parameters, so the method name, not the return type, selects the call.
 */
public interface BankApi {

    PaymentCategoriesResponse getPaymentCategories() throws Exception;

    CommonExecuteResponse executePayment(PaymentExecuteRequest request) throws Exception;

    MainResponse confirmDevice(String deviceCode, String deviceId, String deviceName)  throws Exception;

    AboutResponse getAbout() throws Exception;

    /**
     * page is a primitive int, so it can never be null, unlike the String arguments around it.
     */
    PointsResponse getPointsByCoordinates(String latitude, String longitude, int page, String search) throws Exception;

    /**
     * params is typed as String-to-String pairs, so the caller has to convert any other
     * value to a String before passing it.
     */
    OperationConfirmResponse confirmCardStatusChange(String cardId, ConfirmRequest.ConfirmationStrategy confirmationStrategy, Map<String, String> params) throws Exception;

    /**
     * executeTransfer and executeRepayment take and return the same types, so the compiler cannot
     * catch a call to the wrong one.
     */
    CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception;

    ProfileResponse getProfile() throws Exception;
    CommonExecuteResponse executeRecent(RecentExecuteRequest request) throws Exception;

    CommonExecuteResponse executeRepayment(TransferExecuteRequest request) throws Exception;

    MainResponse requestPasswordReset(String login) throws Exception;

    CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception;

    MainResponse performCardStatusChange(String confirmValue, String cardId, String operationId) throws Exception;

    CardsNonFinancialResponse getCardsNonFinancial() throws Exception;

    PointsResponse getPointsByTile(String tile, String search) throws Exception;

    /**
     * completeTemplate, completeRepayment, completeRecent and completeTransfer share one signature
     * shape; only the method name tells them apart.
     */
    OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception;

    ContactsResponse getContacts() throws Exception;

    /**
     * allRegions and profileRegions are adjacent booleans, so passing them in swapped order still
     * compiles.
     */
    PaymentProvidersResponse getPaymentProviders(String categoryId, String name, boolean allRegions, boolean profileRegions) throws Exception;

    CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception;

    /**
     * checkRepayment and checkTransfer both take TransferCheckRequest and return
     * CommonCheckResponse; the choice of method is the only difference.
     */
    CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception;

    MainResponse setResetPassword(String newPassword) throws Exception;

    MainResponse logout() throws Exception;

    MainResponse sendDeviceInfo(String appVersion) throws Exception;

    /**
     * status is a primitive int, so a value is always supplied.
     */
    OperationRequestResponse requestCardStatusChange(String cardId, int status) throws Exception;

    MainResponse detachDevice(String deviceId) throws Exception;

    CardDetailResponse getCardDetail(String cardId) throws Exception;

    CheckStatusResponse getCheckStatus(String operationRef) throws Exception;

    /**
     * checkTemplate and checkRecent have identical parameter and return types.
     */
    PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception;

    NewsResponse getNews() throws Exception;

    /**
     * changeCardLimitState and changeCardLimitValue have identical parameter and return types.
     */
    CardLimitsChangeResponse changeCardLimitState(CardLimitsChangeRequest request) throws Exception;

    MainResponse subscribePushNotifications(String token) throws Exception;

    MainResponse join(String login) throws Exception;

    CapabilitiesResponse getCapabilities() throws Exception;

    MainResponse confirmUser(String userCode, String deviceId, String deviceKey) throws Exception;

    TemplateResponse getTemplates() throws Exception;

    MainResponse deleteRecent(String uid) throws Exception;

    RatesResponse getRates() throws Exception;

    MainResponse sendMail(String email, String operationId, String fee) throws Exception;

    MainResponse attachDevice(String deviceId, String deviceKey) throws Exception;

    /**
     * page is a boxed Integer and types a List, so null compiles for both.
     */
    TemplateResponse getRecentOperations(List<String> types, Integer page) throws Exception;

    MainResponse changeDevice(String deviceId, String deviceName) throws Exception;

    OffersResponse getOffers() throws Exception;

    GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception;

    OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception;

    OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception;

    MainResponse login(String login, String password, String deviceId) throws Exception;

    AnnouncementsResponse getAnnouncements() throws Exception;

    /**
     * transactionState is passed beside the HistoryRequest, not inside it.
     */
    HistoryResponse getHistory(HistoryRequest request, String transactionState) throws Exception;

    CardLimitsResponse getCardLimits(String cardId) throws Exception;

    /**
     * active, securityFlags, status and statusActiveDuration are all boxed Integers in a row: null
     * compiles for each, and swapped arguments are not caught by the compiler.
     */
    MainResponse changeCard(String cardId, String securityCode, String name, Integer active, Integer securityFlags, Integer status, Integer statusActiveDuration) throws Exception;

    DictionaryContentResponse getDictionaryContent(DictionaryContentRequest request) throws Exception;

    /**
     * overwrite is a boolean; RemoteBankApi sends it as 1 or 0.
     */
    MainResponse saveTemplate(String recentUid, String name, boolean overwrite) throws Exception;

    MainResponse changePassword(String currentPassword, String newPassword) throws Exception;

    CardLinkResponse getCardLink(String transRef) throws Exception;

    MainResponse requestCardOtp(String cardId) throws Exception;

    OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception;

    DevicesListResponse getDevicesList() throws Exception;

    AccountsResponse getAccounts() throws Exception;

    MainResponse changeExpiredPassword(String login, String newPassword, String deviceId) throws Exception;

    /**
     * regionIds is a List, so an empty list or null compiles.
     */
    MainResponse setProfileRegions(List<String> regionIds) throws Exception;

    PaymentCheckResponse checkPayment(PaymentCheckRequest request) throws Exception;

    CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception;

    MainResponse setJoinPassword(String newPassword) throws Exception;

    MainResponse checkSession() throws Exception;

    EnrollmentResponse enroll(Map<String, String> params) throws Exception;

    MainResponse confirmPasswordReset(String userCode, String deviceId, String deviceKey) throws Exception;

    CardsResponse getCards() throws Exception;

    CancelOperationResponse cancelOperation(String operationId) throws Exception;

    MessagesResponse getMessages(String timestamp) throws Exception;

    MainResponse renameTemplate(String uid, String name) throws Exception;

    CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception;

    MainResponse deleteTemplate(String uid) throws Exception;

    SubsidiariesResponse getSubsidiaries() throws Exception;

    CardLimitsChangeResponse changeCardLimitValue(CardLimitsChangeRequest request) throws Exception;

    PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception;

    PaymentStepResponse getPaymentStep(DynamicPaymentStepRequest request) throws Exception;

    MainResponse requestOtp(String transRef) throws Exception;
}
