/*
 * Answers every BankApiService call with canned or locally computed data instead of a network
 * request. Each override passes its arguments, often only some of them, to a stub object. That
 * object is reached through BankRepository.getInstance(), through OperationStub.getInstance() or
 * through the static StubResponses factories. The result then goes to delayResult, which logs it
 * through JsonLogger under the serviceName tag and blocks the calling thread before returning it.
 * The wait is 1000 ms for capabilities, 300 ms for device info and 500 ms for every other call.
 * This class keeps no per-call state, so whatever one call changes reaches later calls only
 * through the objects those accessors return.
 */
package ru.garvefen.mobilebanksdk.api2;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.api.service.BankApiService;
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
import ru.garvefen.mobilebanksdk.stub.StubResponses;
import ru.garvefen.mobilebanksdk.card.BankRepository;
import ru.garvefen.mobilebanksdk.card.OperationStub;
import ru.garvefen.mobilebanksdk.utils.JsonLogger;

/**
 * Each override keeps the throws Exception clause. Here an exception can only come from the
 * delegate call, from reading a request's fields, or from delayResult when given a null payload.
 */
public class FakeApiService implements BankApiService {
    /**
     * Tag passed as the first argument of every delayResult call, and from there to
     * JsonLogger.log, so every payload logged by this class carries the same name. delayResult is
     * static while this field is not, so other code that calls delayResult supplies its own tag.
     */
    private final String serviceName = "FakeApiService";

    // Logs the stub result and waits the given number of milliseconds before returning it.
    public static <T> T delayResult(String apiService, T payload, int delay) {
        String log = "Result " + payload.getClass().getName() + " will return after " + delay + "ms";
        // Logging happens before the wait, so a payload shows up in the log when the wait starts,
        // not when the caller receives it. payload must be non-null, because the getClass() call
        // above throws NullPointerException for null; a stub that returns null fails here rather
        // than reaching the caller.
        JsonLogger.log(apiService, payload);
        // A delay of zero or less skips the sleep, so delayResult(tag, p, 0) logs p and returns it
        // at once.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the wait early and sets the interrupt flag
                // again, so code further up can still see it. The payload is then returned
                // normally instead of an exception being raised.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        String returnedLog = "Result " + payload.getClass().getName() + " returned ";
        // The same reference comes back under the static type T it was given, so each override can
        // return it as its declared response type without a cast.
        return payload;
    }

    /**
     * The longest wait in this class, 1000 ms, which is twice the usual 500 ms.
     */
    @Override
    public CapabilitiesResponse getCapabilities() throws Exception {
        // Java evaluates the delegate call before delayResult runs. So in every method here the
        // stub's work, and any change it makes, finishes before logging and before the wait
        // starts.
        return delayResult(serviceName, BankRepository.getInstance().mainController.getCapabilities(), 1000);
    }

    @Override
    public MainResponse checkSession() throws Exception {
        // No inputs reach this stub. The main-screen response comes from
        // StubResponses.createMainResponse(), as it does for several of the other MainResponse
        // methods below.
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * Uses the same factory as checkSession and takes no arguments. A distinct logout result needs
     * a change on this line, not in the shared factory.
     */
    @Override
    public MainResponse logout() throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    @Override
    public MainResponse detachDevice(String deviceId) throws Exception {
        // Although the return type is MainResponse, the result here is whatever
        // mainController.unbindDevice returns for deviceId.
        return delayResult(serviceName, BankRepository.getInstance().mainController.unbindDevice(deviceId), 500);
    }

    /**
     * token is not read, so every subscription gets the canned main response whatever token is
     * sent.
     */
    @Override
    public MainResponse subscribePushNotifications(String token) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    @Override
    public MainResponse changePassword(String currentPassword, String newPassword) throws Exception {
        // Only newPassword is forwarded; currentPassword is not used.
        return delayResult(serviceName, BankRepository.getInstance().passwordStub.changePassword(newPassword), 500);
    }

    @Override
    public MainResponse login(String login, String password, String deviceId) throws Exception {
        // Only password is forwarded; login and deviceId are not used.
        return delayResult(serviceName, BankRepository.getInstance().passwordStub.verifyPassword(password), 500);
    }

    @Override
    public MainResponse changeExpiredPassword(String login, String newPassword, String deviceId) throws Exception {
        // Same delegate as changePassword. Only newPassword is forwarded; the others are unused.
        return delayResult(serviceName, BankRepository.getInstance().passwordStub.changePassword(newPassword), 500);
    }

    @Override
    public MainResponse changeCard(String cardId, String securityCode, String name, Integer active, Integer securityFlags, Integer status, Integer statusActiveDuration) throws Exception {
        // securityCode and statusActiveDuration are not forwarded. The other values are passed in
        // order: cardId, name, then active through status.
        return delayResult(serviceName, BankRepository.getInstance().cardController.updateCardSettings(cardId, name, active, securityFlags, status), 500);
    }

    /**
     * None of userCode, deviceId or deviceKey is read, so the result cannot depend on them.
     */
    @Override
    public MainResponse confirmUser(String userCode, String deviceId, String deviceKey) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * deviceCode, deviceId and deviceName are not read; the result is the shared canned main
     * response.
     */
    @Override
    public MainResponse confirmDevice(String deviceCode, String deviceId, String deviceName) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * deviceId and deviceName are not passed on. This call therefore never reaches mainController,
     * which is where getDevicesList reads devices from.
     */
    @Override
    public MainResponse changeDevice(String deviceId, String deviceName) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * All three arguments, including the overwrite flag, go to OperationStub.saveTemplate, so any
     * rule about overwriting an existing name is applied there.
     */
    @Override
    public MainResponse saveTemplate(String recentUid, String name, boolean overwrite) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().saveTemplate(recentUid, name, overwrite), 500);
    }

    /**
     * deviceId and deviceKey are not read. Unlike detachDevice, this call does not go through
     * mainController.
     */
    @Override
    public MainResponse attachDevice(String deviceId, String deviceKey) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    @Override
    public MainResponse join(String login) throws Exception {
        // login is not used; failureStub.buildFailure() takes no arguments.
        return delayResult(serviceName, BankRepository.getInstance().failureStub.buildFailure(), 500);
    }

    /**
     * Uses a 300 ms wait, shorter than the usual 500 ms; appVersion is not read.
     */
    @Override
    public MainResponse sendDeviceInfo(String appVersion) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 300);
    }

    @Override
    public MainResponse setResetPassword(String newPassword) throws Exception {
        // Shares the changePassword delegate with setJoinPassword.
        return delayResult(serviceName, BankRepository.getInstance().mainController.changePassword(newPassword), 500);
    }

    /**
     * Unlike setResetPassword, which goes through mainController, this confirmation does not read
     * any of its arguments.
     */
    @Override
    public MainResponse confirmPasswordReset(String userCode, String deviceId, String deviceKey) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    @Override
    public MainResponse deleteRecent(String uid) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().removeTemplate(uid), 500);
    }

    /**
     * Both uid and name go unchanged to OperationStub.renameTemplate, which is also the object
     * getTemplates reads from.
     */
    @Override
    public MainResponse renameTemplate(String uid, String name) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().renameTemplate(uid, name), 500);
    }

    /**
     * cardId is not read, so the canned result is not tied to any card.
     */
    @Override
    public MainResponse requestCardOtp(String cardId) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * regionIds goes as given to mainController.updateRegions. getPaymentProviders does not pass
     * its profileRegions flag on, so regions set here do not reach provider lookup through this
     * class.
     */
    @Override
    public MainResponse setProfileRegions(List<String> regionIds) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().mainController.updateRegions(regionIds), 500);
    }

    /**
     * email, operationId and fee are not read, and no stub object is reached.
     */
    @Override
    public MainResponse sendMail(String email, String operationId, String fee) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * login is not read; the reset request answers with the canned main response.
     */
    @Override
    public MainResponse requestPasswordReset(String login) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    /**
     * Same mainController.changePassword delegate as setResetPassword. changePassword and
     * changeExpiredPassword use passwordStub instead, so the two pairs of methods reach different
     * objects.
     */
    @Override
    public MainResponse setJoinPassword(String newPassword) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().mainController.changePassword(newPassword), 500);
    }

    @Override
    public MainResponse performCardStatusChange(String confirmValue, String cardId, String operationId) throws Exception {
        // confirmValue and cardId reach cardController.confirmOperation; operationId is unused.
        return delayResult(serviceName, BankRepository.getInstance().cardController.confirmOperation(confirmValue, cardId), 500);
    }

    /**
     * transRef is not read.
     */
    @Override
    public MainResponse requestOtp(String transRef) throws Exception {
        return delayResult(serviceName, StubResponses.createMainResponse(), 500);
    }

    @Override
    public MainResponse deleteTemplate(String uid) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().removeRecentUid(uid), 500);
    }

    /**
     * Banner announcements come from infoHandler, the same member that serves confirmation
     * strategies and dictionary content.
     */
    @Override
    public AnnouncementsResponse getAnnouncements() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().infoHandler.getBannerAnnouncements(), 500);
    }

    /**
     * contentStub backs the informational screens: about, rates, messages, contacts, offers,
     * points and news.
     */
    @Override
    public AboutResponse getAbout() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().contentStub.loadAbout(), 500);
    }

    @Override
    public RatesResponse getRates() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildRates(), 500);
    }

    @Override
    public MessagesResponse getMessages(String timestamp) throws Exception {
        // timestamp is not used; all callers get the same message list.
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildMessages(), 500);
    }

    /**
     * Subsidiaries come from mainController rather than from contentStub like the other
     * informational lists.
     */
    @Override
    public SubsidiariesResponse getSubsidiaries() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().mainController.getSubsidiaries(), 500);
    }

    @Override
    public ContactsResponse getContacts() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().contentStub.loadContacts(), 500);
    }

    @Override
    public OffersResponse getOffers() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildOffers(), 500);
    }

    @Override
    public PointsResponse getPointsByTile(String tile, String search) throws Exception {
        // Uses buildPointsAlt, while getPointsByCoordinates below uses buildPoints. The tile and
        // search arguments are not used by either.
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildPointsAlt(), 500);
    }

    @Override
    public PointsResponse getPointsByCoordinates(String latitude, String longitude, int page, String search) throws Exception {
        // None of the search arguments reach the stub.
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildPoints(), 500);
    }

    @Override
    public NewsResponse getNews() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().contentStub.buildNews(), 500);
    }

    /**
     * getCards, getCardsNonFinancial and getCardDetail all read from cardController. The same
     * member also takes changeCard, restriction and limit changes, so card edits and card reads
     * meet there.
     */
    @Override
    public CardsResponse getCards() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.getCards(), 500);
    }

    @Override
    public CardsNonFinancialResponse getCardsNonFinancial() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.getNonFinancialCards(), 500);
    }

    /**
     * Accounts are served by accountsHandler rather than cardController.
     */
    @Override
    public AccountsResponse getAccounts() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().accountsHandler.getAccounts(), 500);
    }

    /**
     * cardId goes unchanged to cardController.getCard, so what an unknown id yields is decided
     * there.
     */
    @Override
    public CardDetailResponse getCardDetail(String cardId) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.getCard(cardId), 500);
    }

    @Override
    public HistoryResponse getHistory(HistoryRequest request, String transactionState) throws Exception {
        // request must not be null because its fields are read directly. Its id, page and date
        // range are forwarded along with transactionState. The lookup completes before the 500 ms
        // wait starts.
        HistoryResponse result = BankRepository.getInstance().cardController.getHistory(request.getId(), request.getPage(), request.getStartDate(), request.getEndDate(), transactionState);
        return delayResult(serviceName, result, 500);
    }

    /**
     * cardId goes to getRestrictions; changeCardRestrictions below sends its whole request to
     * changeRestrictions on the same controller.
     */
    @Override
    public CardRestrictionsResponse getCardRestrictions(String cardId) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.getRestrictions(cardId), 500);
    }

    /**
     * The whole request object is passed on, so which strategies come back depends only on
     * infoHandler.
     */
    @Override
    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().infoHandler.getConfirmationStrategies(request), 500);
    }

    /**
     * Limits read here come from the cardController member that changeCardLimitState and
     * changeCardLimitValue write through.
     */
    @Override
    public CardLimitsResponse getCardLimits(String cardId) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.getLimits(cardId), 500);
    }

    /**
     * operationId goes unchanged to OperationStub.cancelOperation.
     */
    @Override
    public CancelOperationResponse cancelOperation(String operationId) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().cancelOperation(operationId), 500);
    }

    /**
     * request is not read. checkTransfer, checkRepayment, checkRecent, checkTemplate and
     * checkPayment all call loadPaymentCheck with no arguments, so none of the five checks can
     * depend on what it is sent.
     */
    @Override
    public CommonCheckResponse checkTransfer(TransferCheckRequest request) throws Exception {
        // loadPaymentCheck's result is stored as CommonCheckResponse here and as
        // PaymentCheckResponse in the check methods below, so its return type must be assignable
        // to both.
        CommonCheckResponse result = OperationStub.getInstance().loadPaymentCheck();
        return delayResult(serviceName, result, 500);
    }

    /**
     * Same call as checkTransfer, so a repayment check cannot be told apart from a transfer check
     * here.
     */
    @Override
    public CommonCheckResponse checkRepayment(TransferCheckRequest request) throws Exception {
        CommonCheckResponse result = OperationStub.getInstance().loadPaymentCheck();
        return delayResult(serviceName, result, 500);
    }

    @Override
    public CommonExecuteResponse executeRecent(RecentExecuteRequest request) throws Exception {
        // Shares OperationStub.executeRecent with executeTemplate, so both endpoints behave
        // the same.
        CommonExecuteResponse result = OperationStub.getInstance().executeRecent(request);
        return delayResult(serviceName, result, 500);
    }

    @Override
    public OperationRequestResponse requestCardStatusChange(String cardId, int status) throws Exception {
        // Only status reaches the stub; cardId is not used.
        return delayResult(serviceName, BankRepository.getInstance().cardController.startOperation(status), 500);
    }

    /**
     * None of cardId, confirmationStrategy or params is passed on. requestConfirmation takes no
     * arguments, so the chosen strategy cannot change the result.
     */
    @Override
    public OperationConfirmResponse confirmCardStatusChange(String cardId, ConfirmRequest.ConfirmationStrategy confirmationStrategy, Map<String, String> params) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.requestConfirmation(), 500);
    }

    /**
     * operationRef goes to OperationStub.checkStatus, the object that also serves the execute,
     * complete and cancel calls in this class.
     */
    @Override
    public CheckStatusResponse getCheckStatus(String operationRef) throws Exception {
        CheckStatusResponse result = OperationStub.getInstance().checkStatus(operationRef);
        return delayResult(serviceName, result, 500);
    }

    /**
     * The full request goes to cardController.changeRestrictions; no field of it is read here.
     */
    @Override
    public CardRestrictionChangeResponse changeCardRestrictions(CardRestrictionChangeRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.changeRestrictions(request), 500);
    }

    @Override
    public CardLimitsChangeResponse changeCardLimitState(CardLimitsChangeRequest request) throws Exception {
        // changeCardLimitValue below shares this delegate, so both endpoints give identical
        // results for the same request.
        return delayResult(serviceName, BankRepository.getInstance().cardController.changeLimits(request), 500);
    }

    @Override
    public CardLimitsChangeResponse changeCardLimitValue(CardLimitsChangeRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().cardController.changeLimits(request), 500);
    }

    /**
     * enroll is called on the repository object itself rather than on one of its members, and
     * params is passed through whole.
     */
    @Override
    public EnrollmentResponse enroll(Map<String, String> params) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().enroll(params), 500);
    }

    @Override
    public CommonExecuteResponse executeRepayment(TransferExecuteRequest request) throws Exception {
        // Executing a repayment goes to executeRepayment, while executeTransfer below goes to
        // executeTransfer. Keep the two mappings distinct when editing either one.
        CommonExecuteResponse result = OperationStub.getInstance().executeRepayment(request);
        return delayResult(serviceName, result, 500);
    }

    /**
     * The whole request goes to OperationStub.executeTransfer. The matching check step,
     * checkTransfer, does not reach that method.
     */
    @Override
    public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) throws Exception {
        CommonExecuteResponse result = OperationStub.getInstance().executeTransfer(request);
        return delayResult(serviceName, result, 500);
    }

    /**
     * Returns PaymentCheckResponse, while checkTransfer and checkRepayment return
     * CommonCheckResponse from the same loadPaymentCheck call.
     */
    @Override
    public PaymentCheckResponse checkRecent(TemplatesCheckRequest request) throws Exception {
        PaymentCheckResponse result = OperationStub.getInstance().loadPaymentCheck();
        return delayResult(serviceName, result, 500);
    }

    /**
     * Takes the same RecentExecuteRequest type as executeRecent and calls the same
     * OperationStub.executeRecent.
     */
    @Override
    public CommonExecuteResponse executeTemplate(RecentExecuteRequest request) throws Exception {
        CommonExecuteResponse result = OperationStub.getInstance().executeRecent(request);
        return delayResult(serviceName, result, 500);
    }

    /**
     * The TemplatesCheckRequest is not read, just as in checkRecent.
     */
    @Override
    public PaymentCheckResponse checkTemplate(TemplatesCheckRequest request) throws Exception {
        PaymentCheckResponse result = OperationStub.getInstance().loadPaymentCheck();
        return delayResult(serviceName, result, 500);
    }

    /**
     * The PaymentCheckRequest is not read, so nothing in it reaches loadPaymentCheck.
     */
    @Override
    public PaymentCheckResponse checkPayment(PaymentCheckRequest request) throws Exception {
        PaymentCheckResponse result = OperationStub.getInstance().loadPaymentCheck();
        return delayResult(serviceName, result, 500);
    }

    /**
     * Categories, providers, dynamic steps and payment execution all go to paymentService.
     */
    @Override
    public PaymentCategoriesResponse getPaymentCategories() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().paymentService.getCategories(), 500);
    }

    @Override
    public DevicesListResponse getDevicesList() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().mainController.getDevices(), 500);
    }

    @Override
    public PaymentProvidersResponse getPaymentProviders(String categoryId, String name, boolean allRegions, boolean profileRegions) throws Exception {
        // Only categoryId reaches the stub; name and both flags are not used.
        return delayResult(serviceName, BankRepository.getInstance().paymentService.getProviders(categoryId), 500);
    }

    /**
     * The whole step request goes to processStep, so the content of the returned step is decided
     * there.
     */
    @Override
    public PaymentStepResponse getPaymentStep(DynamicPaymentStepRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().paymentService.processStep(request), 500);
    }

    /**
     * Transfers and repayments are executed through OperationStub, but payment execution goes to
     * paymentService.confirmPayment.
     */
    @Override
    public CommonExecuteResponse executePayment(PaymentExecuteRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().paymentService.confirmPayment(request), 500);
    }

    /**
     * request goes whole to infoHandler.getDictionaryContent.
     */
    @Override
    public DictionaryContentResponse getDictionaryContent(DictionaryContentRequest request) throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().infoHandler.getDictionaryContent(request), 500);
    }

    @Override
    public CardLinkResponse getCardLink(String transRef) throws Exception {
        // transRef is not used; the card link always comes from StubResponses.
        return delayResult(serviceName, StubResponses.createCardLinkResponse(), 500);
    }

    /**
     * Reads from OperationStub, the same object that saveTemplate and renameTemplate write
     * through. listAllTemplates takes no arguments.
     */
    @Override
    public TemplateResponse getTemplates() throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().listAllTemplates(), 500);
    }

    @Override
    public TemplateResponse getRecentOperations(List<String> types, Integer page) throws Exception {
        // The type list and the page are both forwarded to listTemplates, unlike getTemplates,
        // which lists all templates.
        return delayResult(serviceName, OperationStub.getInstance().listTemplates(types, page), 500);
    }

    /**
     * Profile data comes from mainController, which also takes updateRegions from
     * setProfileRegions.
     */
    @Override
    public ProfileResponse getProfile() throws Exception {
        return delayResult(serviceName, BankRepository.getInstance().mainController.getProfile(), 500);
    }

    @Override
    public OperationCompleteResponse completeTemplate(OperationCompleteRequest request) throws Exception {
        // All four complete* methods share this delegate and the 500 ms delay, so they
        // differ only in which BankApi method a caller invokes.
        return delayResult(serviceName, OperationStub.getInstance().completeOperation(request), 500);
    }

    /**
     * request is forwarded whole, so any difference between a repayment and a transfer completion
     * has to be carried inside the request itself.
     */
    @Override
    public OperationCompleteResponse completeRepayment(OperationCompleteRequest request) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().completeOperation(request), 500);
    }

    @Override
    public OperationCompleteResponse completeTransfer(OperationCompleteRequest request) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().completeOperation(request), 500);
    }

    @Override
    public OperationCompleteResponse completeRecent(OperationCompleteRequest request) throws Exception {
        return delayResult(serviceName, OperationStub.getInstance().completeOperation(request), 500);
    }
}
