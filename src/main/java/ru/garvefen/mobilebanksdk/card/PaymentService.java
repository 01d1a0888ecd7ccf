/*
 * Serves a fixed demo payment catalog and a scripted payment flow. The constructor runs
 * loadCatalog, which parses a category JSON literal into categories. For each category it then
 * parses a fresh copy of a provider literal into providers, rewriting each provider's name,
 * category id and id. Both lists then last for the life of the instance. getCategories and
 * getProviders filter them by the region ids currently selected in the BankRepository singleton.
 * confirmPayment checks a fixed confirmation code before recordPayment writes a template into the
 * repository's history and records a transfer, while processStep returns one of two canned step
 * responses chosen by parameter count.
 */
package ru.garvefen.mobilebanksdk.card;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class PaymentService {

    /**
     * Filled once by loadCatalog in the constructor and not changed afterwards; filterCategories
     * passes this very list on when no region is selected.
     */
    private final List<PaymentCategory> categories = new ArrayList<>();
    /**
     * Providers of every category in load order; each one's pid equals its index here, and
     * recordPayment looks providers up by that pid.
     */
    private final List<PaymentProvider> providers = new ArrayList<>();
    public PaymentService() {
        // The catalog has to be loaded before any lookup; if the category parse fails, both lists
        // stay empty and every query returns an empty result.
        loadCatalog();
    }

    /**
     * A category is kept when it has no rids of its own or shares at least one rid with the
     * selected regions. Example: with ["62"] selected, Mobile phone (62), Internet (no rids) and
     * Communal payments (61 to 64) stay, while Phone (63), Security (61) and TV (64) drop out.
     */
    private List<PaymentCategory> filterCategories() {
        BankRepository bankRepository = BankRepository.getInstance();
        List<String> regionIds = bankRepository.getSelectedRegionIdsList();
        if (regionIds == null || regionIds.isEmpty()) {
            // With no selection the internal list itself is handed out rather than a copy.
            return categories;
        }
        List<PaymentCategory> result = new ArrayList<>();
        for (PaymentCategory category : categories) {
            if (category.getRids() == null || category.getRids().isEmpty()) {
                result.add(category);
                continue;
            }
            for (String rid : category.getRids()) {
                if (regionIds.contains(rid)) {
                    result.add(category);
                    // Stopping at the first matching rid keeps each category from being added more
                    // than once.
                    break;
                }
            }
        }
        return result;
    }

    private List<PaymentProvider> findProviders(String categoryID) {
        // A null id yields null rather than an empty list, and getProviders puts that null
        // straight into the response.
        if (categoryID == null) {
            return null;
        }
        BankRepository bankRepository = BankRepository.getInstance();
        List<String> regionIds = bankRepository.getSelectedRegionIdsList();
        // The flag folds the no-selection case into the same test as providers without rids, so
        // either case takes the provider without checking regions.
        boolean hasRegionIds = (regionIds != null && !regionIds.isEmpty());

        List<PaymentProvider> result = new ArrayList<>();
        for (PaymentProvider prov : providers) {
            // Category match is exact string equality on the cid rewritten during loading, not the
            // cid in the provider JSON. Example: for catId "66" with ["63"] selected, the two
            // providers with rids ["62"] drop out, while Provider2 (63) and the three without rids
            // remain, four of six.
            if (!categoryID.equals(prov.getCid())) continue;
            if (!hasRegionIds || prov.getRids() == null || prov.getRids().isEmpty()) {
                result.add(prov);
                continue;
            }
            for (String rid : prov.getRids()) {
                if (regionIds.contains(rid)) {
                    result.add(prov);
                    break;
                }
            }
        }
        return result;
    }

    private void loadCatalog() {
        // general categories sample
        String json = "{ \"description\": null," +
                "\"result\": 0," +
                "\"categories\": [" +
                "{\"additionalParameters\": null,\"cid\": \"66\",\"image\": null,\"imageBinary\": null,\"name\": \"Mobile phone\",\"rids\": [\"62\"],\"count\": 3}," +
                "{\"additionalParameters\": null,\"cid\": \"141\",\"image\": \"21\",\"imageBinary\": null,\"name\": \"Internet\",\"rids\": null,\"count\": 0}," +
                "{\"additionalParameters\": null,\"cid\": \"161\",\"image\": null,\"imageBinary\": null,\"name\": \"Communal payments\",\"rids\": [\"61\",\"62\",\"63\",\"64\"],\"count\": 1}," +
                "{\"additionalParameters\": null,\"cid\": \"82\",\"image\": null,\"imageBinary\": null,\"name\": \"Phone\",\"rids\": [\"63\"],\"count\": 3}," +
                "{\"additionalParameters\": null,\"cid\": \"102\",\"image\": null,\"imageBinary\": null,\"name\": \"Security\",\"rids\": [\"61\"],\"count\": 2}," +
                "{\"additionalParameters\": null,\"cid\": \"103\",\"image\": null,\"imageBinary\": null,\"name\": \"TV\",\"rids\": [\"64\"],\"count\": 2}" +
                "],\"success\": true}";

        try {
            PaymentCategoriesResponse response = JsonMapper.getObjectMapper().readValue(json, PaymentCategoriesResponse.class);
            List<PaymentCategory> cats = response.getCategories();
            // If the category list is missing the method returns before any provider is built; if
            // parsing threw, categories is empty and the loop below does nothing.
            if (cats == null) return;
            categories.addAll(cats);

        } catch (IOException e) {
        }

        // every category gets its own parsed copy of the sample providers
        for (PaymentCategory category : categories) {
            // Providers are parsed anew for each category because the loop below mutates them.
            // Reusing one parsed list would leave every category sharing the same objects, which
            // would carry the last category's name and cid.
            PaymentProvidersResponse response = null;

            try {
                String providersJson = "{ \"description\": null, \"result\": 0, " +
                        "\"providers\": [{ \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, " +
                        "\"name\": \"Provider with phone mask\", \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"1\", " +
                        "\"name\": \"Phone number\", \"type\": \"PHONE\", \"value\": null, \"max\": 0, \"min\": 0, " +
                        "\"pattern\": \"+7 (xxx) xxx-xx-xx\" } ], \"scenario\": \"static\", \"pid\": \"140\", \"rids\": [\"62\"] }, " +
                        "{ \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, " +
                        "\"name\": \"Provider2\", \"params\": [], \"scenario\": \"static\", \"pid\": \"141\", \"rids\": [\"63\"] }, " +
                        "{ \"additionalParameters\": null, \"cid\": \"82\", \"image\": null, \"imageBinary\": null, " +
                        "\"name\": \"Provider3\", \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"SELECT_id1\", " +
                        "\"name\": \"Select any\", \"type\": \"SELECT\", \"value\": null, \"max\": 0, \"min\": 0, \"selectionList\": " +
                        "[{ \"label\": \"Item 1\", \"value\": \"value 1\" }, { \"label\": \"Item 2\", \"value\": \"value 2\" }, " +
                        "{ \"label\": \"Item 3\", \"value\": \"value 3\" }, { \"label\": \"Item 4\", \"value\": \"value 4\" }, " +
                        "{ \"label\": \"Item 5\", \"value\": \"value 5\" } ] }, " +
                        "{ \"additionalParameters\": null, \"description\": null, \"id\": \"DATE_id1\", " +
                        "\"name\": \"Select date\", \"type\": \"DATE\", \"value\": null, \"max\": 0, \"min\": 0, " +
                        "\"pattern\": \"MM.yyyy\" }, " +
                        "{ \"additionalParameters\": null, \"description\": null, \"id\": \"MONTHYEAR_id1\", " +
                        "\"name\": \"Select MONTHYEAR\", \"type\": \"MONTHYEAR\", \"value\": null, \"max\": 0, \"min\": 0, " +
                        "\"pattern\": \"MM.yyyy\" }, " +
                        "{ \"additionalParameters\": null, \"description\": null, \"id\": \"MONTHYEAR_id2\", " +
                        "\"name\": \"Select MONTHYEAR with value\", \"type\": \"MONTHYEAR\", \"value\": \"10.2010\", \"max\": 0, \"min\": 0, " +
                        "\"pattern\": \"MM.yyyy\" } ], " +
                        "\"scenario\": \"static\", \"pid\": \"142\", \"rids\": null }, { \"additionalParameters\": null, " +
                        "\"cid\": \"82\", \"image\": null, \"imageBinary\": null, " +
                        "\"name\": \"Provider with phone regexp\", \"params\": [{ \"additionalParameters\": null, \"description\": null, \"id\": \"1\", " +
                        "\"name\": \"Only latters with sample\", \"type\": \"STRING\", \"value\": null, \"max\": 0, \"min\": 0, " +
                        "\"regexp\": \"[a-zA-Z]+\", \"sample\": \"abc\" }, " +
                        "{ \"additionalParameters\": null, \"description\": null, \"id\": \"2\", " +
                        "\"name\": \"Only latters with sample\", \"type\": \"STRING\", \"value\": null, \"max\": 0, \"min\": 0, " +
                        "\"regexp\": \"[a-zA-Z]+\" } ], \"scenario\": \"static\", \"pid\": \"140\", \"rids\": [\"62\"] }, " +
                        "{ \"scenario\": \"custom\", \"customScenario\": \"gibdd\", \"pid\": \"145\", \"rids\": null, \"name\": \"GIBDD\" }," +
                        " { \"scenario\": \"custom\", \"customScenario\": \"tax\", \"pid\": \"165\", \"rids\": null, \"name\": \"Taxes\" } ]," +
                        " \"success\": true }";

                response = JsonMapper.getObjectMapper().readValue(providersJson, PaymentProvidersResponse.class); // Parse providers JSON
            } catch (IOException e) {
            }
            // A failed parse returns from loadCatalog entirely, so categories after that point get
            // no providers while earlier ones keep theirs.
            if (response == null) return;

            for (PaymentProvider provider : response.getProviders()) {
                // Names become provider name plus category name, e.g. "Provider2 Mobile phone",
                // and recordPayment later copies this into the template.
                provider.setName(provider.getName() + " " + category.getName()); // Construct provider name
                provider.setCid(category.getCid()); // Set corresponding category ID
                // The pid is the list size before the add, giving "0", "1", ... across all
                // categories in load order. Six categories of six providers each yields "0" to
                // "35", replacing the JSON pids, which repeat ("140" appears twice).
                provider.setPid(String.valueOf(providers.size())); // Assign unique provider ID
                providers.add(provider); // Add provider to list
            }
        }
    }

    /**
     * Only a request whose confirmVal equals the fixed literal is recorded; any other value, null
     * included, gets the generic execute response and leaves the repository untouched.
     */
    public CommonExecuteResponse confirmPayment(PaymentExecuteRequest paymentRequest) {
        String confirmVal = paymentRequest.getConfirmVal();
        // only the fixed demo confirmation code is accepted
        if (!"012345".equals(confirmVal)) {
            return StubResponses.createCommonExecuteResponse();
        }
        // Recording happens before the reply is parsed, so if the fixture fails to parse, the
        // payment stays recorded while the caller gets the generic response.
        recordPayment(paymentRequest.getAmountMoney(), paymentRequest.getPid(), paymentRequest.getSourceId(), paymentRequest.getSourceType());
        try {
            return JsonMapper.getObjectMapper().readValue(JsonFixtures.recentExecuteJson, CommonExecuteResponse.class);
        } catch (IOException e) {
            return StubResponses.createCommonExecuteResponse();
        }
    }

    /**
     * Being package-private, this can be called by other classes in this package, and calling it
     * directly skips the confirmation check in confirmPayment.
     */
    void recordPayment(Money amount, String pid, String sourceId, SourceType sourceType) {
        BankRepository bankRepository = BankRepository.getInstance();
        PaymentTemplate template = new PaymentTemplate();
        // One 14-digit local timestamp goes to both fillTemplate and recordTransfer, so the
        // history entry and the transfer carry the same time.
        String dtp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        bankRepository.fillTemplate(template, amount, sourceId, sourceType, dtp, "payment");
        // These placeholders remain when pid is null or matches none of the load-time ids; a JSON
        // pid such as "140" matches nothing, since only "0" to "35" exist.
        template.setCategoryName("Category"); // Generic placeholder for category
        template.setDescription("Description"); // Basic transaction description
        template.setPid(pid); // Set provider ID
        template.setProviderName("Provider"); // Generic provider name
        if (pid != null) {
            for (PaymentProvider prov : providers) { // Search for matching provider
                if (!pid.equals(prov.getPid()))
                    continue;
                template.setProviderName(prov.getName()); // Use real provider name
                for (PaymentCategory cat : categories) { // Search for the provider's category
                    // The category is found through the provider's rewritten cid; if no category
                    // cid equals it, the name stays "Category" and no image is set.
                    if (prov.getCid() == null || !prov.getCid().equals(cat.getCid()))
                        continue;
                    template.setCategoryName(cat.getName()); // Use real category name
                    template.setImage(cat.getImage()); // Use category image
                    break; // Category found
                }
                break; // Provider found
            }
        }
        template.setParams(new ArrayList<>()); // Empty params list
        // Inserting at index 0 keeps the history newest first. The uid stored next is whatever the
        // template holds after fillTemplate.
        bankRepository.operations.add(0, template); // Add to operation history
        bankRepository.pendingRecentUid = template.getUid(); // Store for pending
        // The transfer reuses the template's timestamp and "payment" kind and passes null for the
        // two arguments after the source type.
        bankRepository.recordTransfer(amount, sourceId, sourceType, null, null, dtp, "payment"); // Record transfer
    }

    public PaymentCategoriesResponse getCategories() {
        PaymentCategoriesResponse categoriesResponse = new PaymentCategoriesResponse();
        // The filter runs on every request, so a region change made through the repository shows
        // up on the next call.
        categoriesResponse.setCategories(filterCategories());
        StubResponses.markSuccess(categoriesResponse);
        return categoriesResponse;
    }

    public PaymentProvidersResponse getProviders(String catId) {
        PaymentProvidersResponse response = new PaymentProvidersResponse();
        // A null catId reaches findProviders and leaves the providers field null, yet the response
        // is still marked successful.
        response.setProviders(findProviders(catId));
        StubResponses.markSuccess(response);
        return response;
    }

    /**
     * The step is chosen only by parameter count, and parameter values are never read. Null
     * parameters, or two or more entries, give the finish step; zero or one entry gives the
     * data-capture form. Example: a map holding only "pid" returns dataCaptureResponse, and adding
     * a second key returns finalResponse.
     */
    public PaymentStepResponse processStep(DynamicPaymentStepRequest step) {
        Map<String, Object> params = step.parameters;
        boolean isResponseFirstStep = params != null && params.size() <= 1;
        String jsonSource = !isResponseFirstStep ? finalResponse : dataCaptureResponse;
        try {
            return JsonMapper.getObjectMapper().readValue(jsonSource, PaymentStepResponse.class);
        } catch (IOException e) {
            // A parse failure reaches the caller as null, not as a failed response object.
            return null;
        }
    }

    /**
     * A finish step whose only field is an output carrying the completion text.
     */
    private final static String finalResponse = "{ \"result\": 0," +
            "\"nextStep\":{" +
            "\"type\": \"finish\"," +
            "\"fields\": [" +
            "{" +
            "\"id\": \"info2\"," +
            "\"class\": \"output\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"CompletionInfo\"," +
            "\"label\": \"Payment result\"," +
            "\"value\": \"Your payment successfully completed\"" +
            "}" +
            "]" +
            "     }" +
            "}";
    /**
     * A data-capture step with input fields of each kind (hidden, strings with several
     * stereotypes, dates with two patterns, select, storage, money), followed by output
     * counterparts and a boolean output. nextStep also holds an empty ignoreMe array, so
     * PaymentStepResponse has to accept that key and the class and private keys, or processStep
     * returns null.
     */
    private final static String dataCaptureResponse = "{ \"result\": 0," +
            "\"nextStep\": {" +
            "\"type\": \"dataCapture\"," +
            "\"stereotype\": \"EmptyByDesign\"," +
            "\"fields\": [" +
            "{" +
            "\"id\": \"hiddenId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"hidden\"," +
            "\"stereotype\": \"HiddenStereotype\"," +
            "\"value\": \"HiddenValue\"" +
            "}," +
            "{" +
            "\"id\": \"phoneId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"phone\"," +
            "\"label\": \"Work telephone\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"placeholder\": \"+791621212121\"," +
            "\"defaultValue\": \"+791621212121\"" +
            "}," +

            "{" +
            "\"id\": \"PasswordId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"newPassword\"," +
            "\"label\": \"New password\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"private\": true," +
            "\"required\": true," +
            "\"placeholder\": \"*****\"," +
            "\"defaultValue\": \"defaultValue\"" +
            "}," +
            "{" +
            "\"id\": \"CardNumberId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"cardNumber\"," +
            "\"label\": \"Card numbert\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"placeholder\": \"1111 **** **** **** 11111\"," +
            "\"defaultValue\": \"1234 1234 1234 1234\"" +
            "}," +
            "{" +
            "\"id\": \"ExpiryDateId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"date\"," +
            "\"stereotype\": \"cardExpDate\"," +
            "\"label\": \"Expiry Date\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"pattern\": \"MM.yyyy\"," +
            "\"defaultValue\": \"06.2020\"" +
            "}," +
            "{" +
            "\"id\": \"DateId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"date\"," +
            "\"label\": \"Just Date\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"pattern\": \"dd.MM.yyyy\"," +
            "\"defaultValue\": \"01.06.2020\"" +
            "}," +
            "{" +
            "\"id\": \"selectId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"select\"," +
            "\"label\": \"Select Label\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"defaultValue\": \"dickson\"," +
            "\"placeholder\": \"\"," +
            "\"selectionList\": [" +
            "{" +
            "\"label\": \"dicky\"," +
            "\"value\": \"dickson\"" +
            "}," +
            "{" +
            "\"label\": \"nicky\"," +
            "\"value\": \"nickson\"" +
            "}" +
            "]" +
            "}," +
            "{" +
            "\"id\": \"storageId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"storage\"," +
            "\"label\": \"Storage Label\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"defaultValue\": \"card:05948d63bba284a1\"," +
            "\"placeholder\": \"\"," +
            "\"storageOpts\": {" +
            "\"cardsAllowed\": true," +
            "\"availableCards\": \"ALL\"," +
            "\"accountsAllowed\": true," +
            "\"availableAccounts\": \"CHECKING\"" +
            "}" +
            "}," +
            "{" +
            "\"id\": \"moneyId\"," +
            "\"class\": \"input\"," +
            "\"type\": \"money\"," +
            "\"label\": \"Money Label\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"required\": true," +
            "\"defaultValue\": \"50\"," +
            "\"placeholder\": \"\"," +
            "\"moneyOpts\": {" +
            "\"currencyEditable\": true," +
            "\"defaultCurrency\": \"EUR\"," +
            "\"availableCurrencies\": \"EUR,RUB,USD\"" +
            "}" +
            "}," +
            "{" +
            "\"id\": \"OphoneId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"phone\"," +
            "\"label\": \"Work telephone\"," +
            "\"value\": \"+791621212121\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"" +
            "}," +

            "{" +
            "\"id\": \"OPasswordId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"newPassword\"," +
            "\"label\": \"New password\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"value\": \"defaultValue\"" +
            "}," +

            "{" +
            "\"id\": \"OCardNumberId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"string\"," +
            "\"stereotype\": \"cardNumber\"," +
            "\"label\": \"Card numbert\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"value\": \"1111 2222 3333 4444\"" +
            "}," +

            "{" +
            "\"id\": \"OExpiryDateId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"date\"," +
            "\"stereotype\": \"cardExpDate\"," +
            "\"label\": \"Expiry Date\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"pattern\": \"MM.yyyy\"," +
            "\"value\": \"06.2020\"" +
            "}," +

            "{" +
            "\"id\": \"ODateId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"date\"," +
            "\"stereotype\": \"\"," +
            "\"label\": \"Expiry Date\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"pattern\": \"dd.MM.yyyy\"," +
            "\"value\": \"22.06.2020\"" +
            "}," +

            "{" +
            "\"defaultValue\": \"50\"," +
            "\"id\": \"OmoneyId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"money\"," +
            "\"stereotype\": \"\"," +
            "\"label\": \"Money Label\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"value\": {" +
            "\"currencyEditable\": true," +
            "\"defaultCurrency\": \"EUR\"," +
            "\"availableCurrencies\": \"EUR,RUB,USD\"" +
            "}" +
            "}," +
            "{" +
            "\"id\": \"OBooleanId\"," +
            "\"class\": \"output\"," +
            "\"type\": \"boolean\"," +
            "\"stereotype\": \"\"," +
            "\"label\": \"Boolean label\"," +
            "\"description\": \"BLA BLA BLA DESCRIPTION\"," +
            "\"value\": true" +
            "}" +
            "]," +
            "\"ignoreMe\": []" +
            "}" +
            "}";
}
