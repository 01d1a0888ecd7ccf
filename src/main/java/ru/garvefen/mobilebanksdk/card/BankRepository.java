/*
 * An in-memory sample bank that serves and changes data the same way a server would. It is a
 * lazily created singleton: the first getInstance call builds it and runs initialize, which parses
 * embedded JSON and builds objects for cards, accounts, histories, templates, restrictions,
 * devices and the other lists. Adding a transfer or repayment puts a new template at the head of
 * operations and remembers its uid in pendingRecentUid. It also puts a debit record on the
 * source's history and a credit record on the target's history. completeRecentOperation later
 * names that pending template and appends its uid to recentUids, and getTemplatesByType walks
 * recentUids to build its result. Most lookups scan a list for a string id and return null or do
 * nothing when the id is null or not found. Several getters return the internal lists themselves,
 * so a change a caller makes to them changes this repository.
 */
package ru.garvefen.mobilebanksdk.card;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.Announcement;
import ru.garvefen.mobilebanksdk.model.TransactionKind;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.model.CardlessOperation;
import ru.garvefen.mobilebanksdk.model.Device;
import ru.garvefen.mobilebanksdk.model.DictionaryItem;
import ru.garvefen.mobilebanksdk.model.InboxMessage;
import ru.garvefen.mobilebanksdk.model.NewsItem;
import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.model.NonFinancialCard;
import ru.garvefen.mobilebanksdk.model.Operation;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.model.RecentApplication;
import ru.garvefen.mobilebanksdk.model.RepaymentService;
import ru.garvefen.mobilebanksdk.model.Subsidiary;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldOutput;
import ru.garvefen.mobilebanksdk.form.field2.LinkOutput;
import ru.garvefen.mobilebanksdk.stub.model.ItemGroup;
import ru.garvefen.mobilebanksdk.dto.response.AccountCreditScheduleResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardlessListResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.SourceType;

/**
 * Keeps sample bank data in memory.
 */
public class BankRepository {

	/**
	 * Pairs a card id with that card's restriction entries. getRestrictions and updateRestriction
	 * find the entry by comparing this id with the card id they are given.
	 */
	private class CardRestrictions {
		String id;
		/**
		 * Starts as an empty list. loadCardRestrictions replaces it with the parsed list, but only
		 * when parsing succeeds, so a card whose parse fails keeps this empty list.
		 */
		List<CardRestrictionsResponse.Restriction> restrictions = new ArrayList<>();
	}
	
	/**
	 * Holds the operation history of one card or account, keyed by its id. recordTransfer inserts
	 * new records at index 0, so the newest record is first.
	 */
	private class OperationEntry {
		String id;
		/**
		 * Each entry gets its own list from createSampleHistory, so inserting a record for one id
		 * does not show up under any other id.
		 */
		List<OperationRecord> records = new ArrayList<>();
	}

	public final String sampleCode = "012345";
	public final FakeEnrollmentResponses enrollment = new FakeEnrollmentResponses();
	public final FailureStub failureStub = new FailureStub();
	public final PasswordStub passwordStub = new PasswordStub();
	public final ContentStub contentStub = new ContentStub();
	/**
	 * Set by addRepayment and addTransfer to the uid of the template they just created.
	 * completeRecentOperation reads it and then clears it. A second add before completion
	 * overwrites it, so only the latest template can be completed.
	 */
	String pendingRecentUid;
	/**
	 * Filled once by loadAnnouncements. getAnnouncements returns this list itself.
	 */
	private final List<Announcement> announcements = new ArrayList<>();
	/**
	 * Read by buildOperationLists and loadCardRestrictions (as Card), and searched by updateCard
	 * and findCard. getCards returns a copy of it.
	 */
	public final List<Card2> cards = new ArrayList<>();
	public final List<NonFinancialCard> nonFinancialCards = new ArrayList<>();
	private final List<Account> accounts = new ArrayList<>();
	/**
	 * Each group's title is compared with a card id by getCardLimits and updateCardLimit, so a
	 * group holds the limits of the card whose id equals its title.
	 */
	public final List<ItemGroup> cardLimits = new ArrayList<>();
	/**
	 * The template store. addRepayment and addTransfer insert at index 0, so the newest template
	 * is first, and removeTemplate deletes from it. It has package access, so classes in this
	 * package can reach it directly.
	 */
	final List<OperationTemplate> operations = new ArrayList<>();
	/**
	 * Built once by buildOperationLists. recordTransfer only adds records to entries that already
	 * exist here, so an id created after initialization gets no history.
	 */
	private final List<OperationEntry> operationLists = new ArrayList<>();
	/**
	 * Ordered template uids that getTemplatesByType follows. loadRecentUids fills it from the
	 * sample templates, completeRecentOperation appends to it and removeRecentUid deletes from it.
	 * removeTemplate leaves it alone, so a uid here can outlive its template, and maxTemplateUid
	 * still counts such a uid when it numbers new templates.
	 */
	private final List<String> recentUids = new ArrayList<>();
	/**
	 * The starting password. It is returned by getPassword and replaced by setPassword when that
	 * is given a non-null value.
	 */
	private String password = "111111q";
	
	/**
	 * The operation types shared by every card. loadCardRestrictions fills it from the first JSON
	 * it parses.
	 */
	private final List<CardRestrictionsResponse.OpType> opTypes = new ArrayList<>();
	/**
	 * The regions shared by every card, parsed together with opTypes.
	 */
	private final List<CardRestrictionsResponse.Region> regions = new ArrayList<>();
	/**
	 * Holds one entry per card that existed when loadCardRestrictions ran, in the order of cards.
	 */
	private final List<CardRestrictions> cardRestrictions = new ArrayList<>();
	/**
	 * The parsed sample devices, with the current device inserted at index 0 by loadDevices.
	 */
	private final List<Device> devices = new ArrayList<>();
	
	/**
	 * Not final because setSelectedRegionIds replaces the reference. Both getters return whatever
	 * list is stored here at the time.
	 */
	private List<String> selectedRegionIds = new ArrayList<>();
	private final List<CardlessOperation> cardlessOperations = new ArrayList<>();
	public final CardController cardController = new CardController();
	public final PaymentService paymentService = new PaymentService();
	public final MainController mainController = new MainController();
	
	/**
	 * Assigned once by getInstance, which then calls initialize on it.
	 */
	private static BankRepository instance;
	private final List<RecentApplication> recentApplications = new ArrayList<>();
	/**
	 * Typed as List<?> and filled through raw-typed addAll in loadApplicationCategories.
	 * applicationProviders and creditSchedule below are filled the same way.
	 */
	private final List<?> applicationCategories = new ArrayList<>();
	private final List<?> applicationProviders = new ArrayList<>();
	public final AccountsHandler accountsHandler = new AccountsHandler();
	public final InfoHandler infoHandler = new InfoHandler();
	private final List<?> creditSchedule = new ArrayList<>();
	
	/**
	 * Parses resultJSON into an instance of clazz with the shared mapper and casts it, unchecked,
	 * to whatever T the caller expects. On IOException it prints the stack trace and returns null,
	 * which is why getNearbyPoints, getSubsidiaries, fetchMessages and fetchNews each check for
	 * null before reading the response.
	 */
	public static <T> T fromJson(String resultJSON, Class clazz) {
		try {
			return (T) JsonMapper.getMapper().readValue(resultJSON, clazz);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses thirteen sample accounts (ids "1" to "13") in several currencies and types. On a
	 * parse error no account is added, and buildOperationLists then has no accounts to build
	 * histories for.
	 */
	private void loadAccounts() {
		try {
			String resultJSON = "{ \"result\": 0, \"accounts\": [{ \"id\": \"1\", \"balance\": 10400158.27, \"number\": \"40817810900001120760\", \"type\": 1, \"status\": 0, \"currency\": \"RUR\", \"name\": null }, { \"id\": \"2\", \"balance\": 20400158.27, \"number\": \"40817810900001120761\", \"type\": 1, \"status\": 0, \"currency\": \"EUR\", \"name\": null }, { \"id\": \"3\", \"balance\": 30400158.27, \"number\": \"40817810900001120762\", \"type\": 1, \"status\": 22, \"currency\": \"USD\", \"name\": null }, { \"id\": \"4\", \"balance\": 40400158.27, \"number\": \"40817810900001120763\", \"type\": 2, \"status\": 11, \"currency\": \"RUR\", \"name\": \"Dynamic Deposit\", \"active\": 0 }, { \"id\": \"5\", \"balance\": 50400158.27, \"number\": \"40817810900001120764\", \"type\": 2, \"status\": 0, \"currency\": \"EUR\", \"name\": \"Super Saver Facility\", \"active\": 1 }, { \"id\": \"6\", \"balance\": 60400158.27, \"number\": \"40817810900001120765\", \"type\": 2, \"status\": 0, \"currency\": \"USD\", \"name\": \"Progressive Deposit\", \"active\": 1 }, { \"id\": \"7\", \"balance\": 70400158.27, \"number\": \"40817810900001120766\", \"type\": 3, \"status\": 0, \"currency\": \"RUR\", \"name\": null, \"active\": 0 }, { \"id\": \"8\", \"balance\": 70400158.27, \"number\": \"40817810900001120767\", \"type\": 3, \"status\": 0, \"currency\": \"EUR\", \"name\": null, \"active\": 1 }, { \"id\": \"9\", \"balance\": 70400158.27, \"number\": \"40817810900001120768\", \"type\": 3, \"status\": 0, \"currency\": \"USD\", \"name\": null, \"active\": 1 }, { \"id\": \"10\", \"balance\": 1010101010.27, \"number\": \"40817810900001120710\", \"type\": 4, \"status\": 0, \"currency\": \"MP\", \"name\": null, \"active\": 1 }, { \"id\": \"11\", \"balance\": 222222222.27, \"number\": \"40817810900001122222\", \"type\": 4, \"status\": 0, \"currency\": \"MM\", \"name\": null, \"active\": 1 }, { \"id\": \"12\", \"balance\": 200400.27, \"number\": \"40817810900001120712\", \"type\": 1, \"status\": 0, \"currency\": \"EUR\", \"name\": null, \"active\": 1 }, { \"id\": \"13\", \"balance\": 1200400.27, \"number\": \"40817810900001122213\", \"type\": 1, \"status\": 0, \"currency\": \"USD\", \"name\": null, \"active\": 1 } ] }";
			AccountsResponse response = JsonMapper.getMapper().readValue(resultJSON, AccountsResponse.class);
			// This local variable shadows the field of the same name, which is why the next lines
			// use this.accounts to reach the field.
			List<Account> accounts = response.getAccounts();
			if (accounts != null) {
				this.accounts.addAll(accounts);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
	}
	
	/**
	 * Builds two announcements by hand, with no JSON. Both use image "1".
	 */
	private void loadAnnouncements() {
		Announcement first = new Announcement();
		first.setTitle("Lorem ipsum");
		first.setText(
			"Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.");
		first.setImage("1");
		announcements.add(first);
		Announcement second = new Announcement();
		second.setTitle("Attention! Spam!");
		second.setText("What are we supposed to do\nAfter all that we've been through\nWhere everything that felt so right is wrong\nNow that the love is gone");
		second.setImage("1");
		announcements.add(second);
	}

	/**
	 * Parses three application categories with cids "1" to "3". Each has one rid and an image
	 * name.
	 */
	private void loadApplicationCategories() {	
		try {
			String resultJSON = "{ \"result\": 0,"
					+ "\"categories\": [{\"cid\": \"1\","
						+ "\"rids\": [\"62\"],\"name\": \"Card services\","
								+ "\"image\": \"img_cardserv.png\"},"
					+ "{\"cid\": \"2\",\"rids\": [\"63\"],\"name\": \"Account services\","
								+ "\"image\": \"img_landline.png\"},"
					+ "{\"cid\": \"3\",\"rids\": [\"64\"],\"name\": \"Other services\","
								+ "\"image\": \"img_otherserv.png\"}]} ";
			ApplicationCategoriesResponse response = JsonMapper.getMapper().readValue(resultJSON, ApplicationCategoriesResponse.class);
			// The raw List type is what allows adding to the List<?> field.
			List categories = response.getCategories();
			if (categories != null) {
				this.applicationCategories.addAll(categories);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
}

	
	/**
	 * Parses four application providers, pids "2000" to "2003", all in category "1". Each carries
	 * form parameters of type MONEY, SELECT or STORAGE, and their options say which currencies,
	 * cards or accounts can be picked.
	 */
	private void loadApplicationProviders() {	
		try {
			String resultJSON = "{ \"result\": 0,"
					+ "\"providers\": [{\"pid\": \"2000\","
						+ "\"cid\": \"1\",\"name\": \"Money\","
							+ "\"image\": \"img_checkbookreq.png\","
							+ "\"params\": ["
									+ "{\"id\": \"money1\", \"name\": \"Money can select currency\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }},"
									+ "{\"id\": \"money2\", \"name\": \"Money can not select currency\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": false,\"defaultCurrency\": \"EUR\", \"availableCurrencies\": \"USD,EUR\" }},"
									+ "{\"id\": \"money3\", \"name\": \"Money with value\",\"description\": \"Select available card or account\",\"type\": \"MONEY\",\"value\": \"100.55 USD\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }},"
									+ "{\"id\": \"pages\", \"name\": \"Number of pages\",\"description\": \"Choose checkbook size\",\"type\": \"SELECT\",\"selectionList\": [{ \"value\":\"10\", \"label\": \"10 pages\" },{ \"value\":\"50\", \"label\": \"50 pages\"},{ \"value\":\"100\", \"label\": \"100 pages\"}]}"
									+ "]},"
							+ "{\"pid\": \"2001\",\"cid\": \"1\",\"name\": \"Card and Acccounts with value\",\"image\": \"img_checkbookreq.png\","								
							+ "\"params\": ["
									+ "{\"id\": \"source\", \"name\": \"Card with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"card:68\",\"storageOpts\": { \"cardsAllowed\": true,\"availableCards\": \"DEBIT,CREDIT\",\"accountsAllowed\": false}},"									
									+ "{\"id\": \"source\", \"name\": \"Account with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"account:40817810900001120762\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"ALL_FINANCE\"}},"
									+ "{\"id\": \"source\", \"name\": \"Linked Account with value\",\"description\": \"Select available card or account\",\"type\": \"STORAGE\",\"value\": \"card:68[:40817810900001120762]\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"ALL_FINANCE\"}},"
									+ "{\"id\": \"pages\", \"name\": \"Number of pages\",\"description\": \"Choose checkbook size\",\"type\": \"SELECT\",\"selectionList\": [{ \"value\":\"10\", \"label\": \"10 pages\" },{ \"value\":\"50\", \"label\": \"50 pages\"},{ \"value\":\"100\", \"label\": \"100 pages\"}]}"
									+ "]},"
							+ "{\"pid\": \"2002\",\"cid\": \"1\",\"rids\": [\"400\"],\"name\": \"Select Accounts\",\"image\": \"img_cardissuereq.png\","								
							+ "\"params\": ["
									+ "{\"id\": \"source1\", \"name\": \"Account Card ALL_FINANCE \",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { }},"									
									+ "{\"id\": \"source2\", \"name\": \"Account CHECKING,SAVING,CREDIT\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CHECKING,SAVING,CREDIT\"}},"
									+ "{\"id\": \"source3\", \"name\": \"Account CHECKING\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CHECKING\"}},"
									+ "{\"id\": \"source4\", \"name\": \"Account SAVING\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"SAVING\"}},"
									+ "{\"id\": \"source5\", \"name\": \"Account CREDIT\",\"description\": \"Select available card\",\"type\": \"STORAGE\",\"storageOpts\": { \"cardsAllowed\": false,\"availableAccounts\": \"CREDIT\"}}"
									+ "]},"
							+ "{\"pid\": \"2003\",\"cid\": \"1\",\"rids\": [\"200\"],\"name\": \"Select Cards\",\"image\": \"img_creditlimchange.png\","								
							+ "\"params\": ["
									+ "{\"id\": \"source1\", \"name\": \"Card DEBIT,CREDIT\",\"description\": \"Select DEBIT,CREDIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"DEBIT,CREDIT\",\"accountsAllowed\": false}},"									
									+ "{\"id\": \"source2\", \"name\": \"Card DEBIT\",\"description\": \"Select DEBIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"DEBIT\",\"accountsAllowed\": false}},"
									+ "{\"id\": \"source3\", \"name\": \"Card CREDIT\",\"description\": \"Select CREDIT card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"CREDIT\",\"accountsAllowed\": false}},"
									+ "{\"id\": \"source4\", \"name\": \"Card OTHER\",\"description\": \"Select OTHER card\",\"type\": \"STORAGE\",\"storageOpts\": { \"availableCards\": \"OTHER\",\"accountsAllowed\": false}},"
									+ "{\"id\": \"limit\", \"name\": \"Limit\",\"description\": \"Enter new credit limit \",\"type\": \"MONEY\",\"moneyOpts\": { \"currencyEditable\": true,\"defaultCurrency\": \"USD\", \"availableCurrencies\": \"USD,EUR\" }}"
									+ "]}"
					+ "]}";
			ApplicationProvidersResponse response = JsonMapper.getMapper().readValue(resultJSON, ApplicationProvidersResponse.class);
			List providers = response.getProviders();
			if (providers != null) {
				this.applicationProviders.addAll(providers);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
}

	/**
	 * Runs in two phases. The first parse fills the opTypes and regions lists that all cards
	 * share. Then each card in cards gets its own entry from a fresh parse of the restriction
	 * list.
	 */
	private void loadCardRestrictions() {
		try {
			String resultJSON = "{ \"description\": null, \"result\": 0, \"success\": true, \"opTypes\": [{ \"uid\": \"PAYMENT\", \"name\": \"Payment\" }, { \"uid\": \"CASHING\", \"name\": \"Cashing\" }, { \"uid\": \"INTERNET_OPERATION\", \"name\": \"Internet operations\" }, { \"uid\": \"OTHER\", \"name\": \"Other\" }], \"regions\": [{ \"uid\": \"RUSSIA\", \"name\": \"Russia\" }, { \"uid\": \"EUROPE\", \"name\": \"Europe\" }, { \"uid\": \"ASIA\", \"name\": \"Asia\" }, { \"uid\": \"S_AMERICA\", \"name\": \"South America\" }, { \"uid\": \"N_AMERICA\", \"name\": \"North America\" }, { \"uid\": \"AUSTRALIA\", \"name\": \"Australia\" }, { \"uid\": \"AFRICA\", \"name\": \"Africa\" }], \"restrictions\": [] }";
			CardRestrictionsResponse resp = JsonMapper.getMapper().readValue(resultJSON, CardRestrictionsResponse.class);
			
			// These lists are appended to and not replaced, so calling this method a second time
			// would duplicate their entries.
			opTypes.addAll(resp.getOpTypes());
			regions.addAll(resp.getRegions());
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
		
		// The JSON is parsed again inside the loop, so each card gets its own Restriction objects.
		// Because of that, updateRestriction on one card leaves the same opType and region pair on
		// other cards unchanged.
		for (Card card : cards) {
			CardRestrictions cr = new CardRestrictions();
			cr.id = card.getId();
			try {
				String resultJSON = "{\"description\":null,\"result\":0,\"success\":true,\"opTypes\":[],\"regions\":[],\"restrictions\":[{\"opTypeUid\":\"CASHING\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"N_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"RUSSIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"PAYMENT\",\"regionUid\":\"EUROPE\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"AFRICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"S_AMERICA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"OTHER\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"CASHING\",\"regionUid\":\"ASIA\",\"active\":1,\"endDate\":null,\"startDate\":null},{\"opTypeUid\":\"INTERNET_OPERATION\",\"regionUid\":\"AUSTRALIA\",\"active\":1,\"endDate\":null,\"startDate\":null}]}"; 
				CardRestrictionsResponse resp = JsonMapper.getMapper().readValue(resultJSON, CardRestrictionsResponse.class);
				cr.restrictions = resp.getRestrictions();
			} catch (IOException e) {
				// the sample data is left out on a parse error
			}
			// The entry is added even when the parse failed, with its empty default list.
			// getRestrictions then returns an empty list for that card, not null.
			cardRestrictions.add(cr);
		}
	}
	
	/**
	 * Parses two cardless ATM withdrawal operations of 500 USD each. The first has the status
	 * "Available" and the second has no status field.
	 */
	private void loadCardlessOperations() {
		try {
			String resultJSON = "{ \"result\": 0,"
					+ "\"operations\": [{\"id\": \"573678\","
							+ "\"code\": \"573678\","
							+ "\"type\": \"ATM-CASHWITHDRAWAL\","
							+ "\"creationDate\": \"2016-02-17T12:15:30.500+04:00\","
							+ "\"expiryDate\": \"2016-03-17T12:15:30.500+04:00\","
							+ "\"status\": \"Available\","
							+ "\"amount\": 500.0,"
							+ "\"currency\": \"USD\"},"
							+ "{\"id\": \"234324\","
							+ "\"code\": \"234324\","
							+ "\"type\": \"ATM-CASHWITHDRAWAL\","
							+ "\"creationDate\": \"2016-02-17T12:15:30.500Z\","
							+ "\"expiryDate\": \"2016-03-17T12:15:30.500Z\","
							+ "\"amount\": 500.0,"
							+ "\"currency\": \"USD\"}]} ";
			CardlessListResponse response = JsonMapper.getMapper().readValue(resultJSON, CardlessListResponse.class);
			List<CardlessOperation> operations = response.getOperations();
			if (operations != null) {
				cardlessOperations.addAll(operations);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
	}
	
	/**
	 * Parses thirteen credit schedule rows numbered 65 to 77, marked as page 1. Each row has
	 * incoming and outgoing balance, principal and interest amounts and a timestamp.
	 */
	private void loadCreditSchedule() {
		try {
			String resultJSON = "{ \"result\": 0, \"creditpaymentschedule\": [ { \"balanceOutAmount\": 1779998.22, \"number\": 65, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1786870.8, \"repaymentPeriod\": \"259\", \"mainDebtAmount\": 1364.97, \"percentsAmount\": 5507.61, \"timestamp\": \"2018-06-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2226055.92, \"number\": 66, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2226065.92, \"repaymentPeriod\": \"258\", \"mainDebtAmount\": 2.02, \"percentsAmount\": 7.98, \"timestamp\": \"2018-07-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1766253.06, \"number\": 67, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1773125.64, \"repaymentPeriod\": \"257\", \"mainDebtAmount\": 1406.97, \"percentsAmount\": 5465.61, \"timestamp\": \"2018-08-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1759380.48, \"number\": 68, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1766253.06, \"repaymentPeriod\": \"256\", \"mainDebtAmount\": 1427.97, \"percentsAmount\": 5444.61, \"timestamp\": \"2018-09-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1752507.9, \"number\": 69, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1759380.48, \"repaymentPeriod\": \"255\", \"mainDebtAmount\": 1448.97, \"percentsAmount\": 5423.61, \"timestamp\": \"2018-10-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1745635.32, \"number\": 70, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1752507.9, \"repaymentPeriod\": \"254\", \"mainDebtAmount\": 1469.97, \"percentsAmount\": 5402.61, \"timestamp\": \"2018-11-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2226005.92, \"number\": 71, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2226015.92, \"repaymentPeriod\": \"253\", \"mainDebtAmount\": 2.17, \"percentsAmount\": 7.83, \"timestamp\": \"2018-12-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1731890.16, \"number\": 72, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1738762.74, \"repaymentPeriod\": \"252\", \"mainDebtAmount\": 1511.97, \"percentsAmount\": 5360.61, \"timestamp\": \"2019-01-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1725017.58, \"number\": 73, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1731890.16, \"repaymentPeriod\": \"251\", \"mainDebtAmount\": 1532.97, \"percentsAmount\": 5339.61, \"timestamp\": \"2019-02-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1718145, \"number\": 74, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1725017.58, \"repaymentPeriod\": \"250\", \"mainDebtAmount\": 1553.97, \"percentsAmount\": 5318.61, \"timestamp\": \"2019-03-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1711272.42, \"number\": 75, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1718145, \"repaymentPeriod\": \"249\", \"mainDebtAmount\": 1574.97, \"percentsAmount\": 5297.61, \"timestamp\": \"2019-04-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 2225955.92, \"number\": 76, \"fullPaymentAmount\": 10, \"balanceInAmount\": 2225965.92, \"repaymentPeriod\": \"248\", \"mainDebtAmount\": 2.32, \"percentsAmount\": 7.68, \"timestamp\": \"2019-05-22T00:00:00.000+03:00\" }, { \"balanceOutAmount\": 1697527.26, \"number\": 77, \"fullPaymentAmount\": 6872.58, \"balanceInAmount\": 1704399.84, \"repaymentPeriod\": \"247\", \"mainDebtAmount\": 1616.97, \"percentsAmount\": 5255.61, \"timestamp\": \"2019-06-22T00:00:00.000+03:00\" }],\"page\": 1}";
			AccountCreditScheduleResponse response = JsonMapper.getMapper().readValue(resultJSON, AccountCreditScheduleResponse.class);
			// The raw list is added to creditSchedule, which has the type List<?>.
			List creditpaymentschedule = response.getCreditpaymentschedule();
			if (creditpaymentschedule != null) {
				this.creditSchedule.addAll(creditpaymentschedule);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
	}
	
	/**
	 * Loads four parsed sample devices and then adds an entry for the device the code is running
	 * on. That entry's date is today and its id is the public key string from the KeyManager.
	 */
	private void loadDevices() {
		try {
			String resultJSON = "{\"description\":null,\"result\":0,\"devices\":[{\"confirmDate\":\"20151015\",\"devid\":\"60a3f6b0-c0c5-4740-8e47-9edb15eb6ae4\",\"devname\":\"Sony C6603\"},{\"confirmDate\":\"20151014\",\"devid\":\"e5ef667d-5b64-4f60-ab47-f9dd548070b9\",\"devname\":\"iPhone 6 Minus\"},{\"confirmDate\":\"20151009\",\"devid\":\"17173abc-2583-490f-bb9e-65c889f14bc5\",\"devname\":\"SEMC LT22i\"},{\"confirmDate\":\"20151009\",\"devid\":\"ff6a9db3-95c1-4a76-a46b-d6c01d8b5270\",\"devname\":\"Samsung G900F\"}],\"success\":true}";
			DevicesListResponse response = JsonMapper.getMapper().readValue(resultJSON, DevicesListResponse.class);
			List<Device> devices = response.getDevices();
			if (devices != null) {
				this.devices.addAll(devices);
			}
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
		
		// the current device always comes first
		KeyManager keyMgr = KeyManagerFactory.create();
		// This pattern gives eight digits, in the same form as the confirmDate values in the
		// parsed sample.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(new Date());
		Device dev = new Device();
		dev.setConfirmDate(date);
		// removeDevice matches on devid, so passing this public key string to it removes the
		// current device's entry.
		dev.setDevid(keyMgr.getPublicKeyString());
		// The display name joins the platform's manufacturer and model strings with one space.
		dev.setDevname(Build.MANUFACTURER + " " + Build.MODEL);
		
		// The insert at index 0 happens after the parsed devices were added, which pushes them
		// down one place.
		devices.add(0, dev);
	}

	/**
	 * Every card and then every account gets its own copy of the sample history, keyed by its id.
	 * An id found in neither list has no history, and getOperations returns null for it.
	 */
	private void buildOperationLists() {
		// Cards are walked first. A card and an account with the same id would each get an entry,
		// but every lookup stops at the first match, so the card's history would be the one used.
		for (Card card : cards) {
			OperationEntry ol = new OperationEntry();
			ol.id = card.getId();
			// createSampleHistory builds new record objects on every call, so changes to the
			// records of one id cannot leak into another id.
			ol.records = createSampleHistory();
			operationLists.add(ol);
		}
		for (Account account : accounts) {
			OperationEntry ol = new OperationEntry();
			ol.id = account.getId();
			ol.records = createSampleHistory();
			operationLists.add(ol);
		}
	}

	/**
	 * Parses four non-financial cards. Each has a masked number, a type, an expiry date, a
	 * dateDisplayFormat pattern and a status of 1 or 0.
	 */
	private void loadNonFinancialCards() {
		try {
			String resultJSON = "{\"result\":0,\"cards\":[{\"id\":\"25a1c67b1ff70ca5\",\"number\":\"111122******4444\",\"type\":\"Priority Pass\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy.MM.dd\",\"status\":1},{\"id\":\"25a1c67b1ff70ca6\",\"number\":\"111122******4445\",\"type\":\"Priority Pass\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy.MM\",\"status\":1},{\"id\":\"25a1c67b1ff70ca7\",\"number\":\"111122******4446\",\"type\":\"IAPA\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"yyyy\",\"status\":0},{\"id\":\"25a1c67b1ff70ca8\",\"number\":\"111122******4447\",\"type\":\"IAPA\",\"expDate\":\"2017-03-06\",\"dateDisplayFormat\":\"dd.MM.yyyy\",\"status\":0}]}\n";
			CardsNonFinancialResponse resp = JsonMapper.getMapper().readValue(resultJSON, CardsNonFinancialResponse.class);
			// Reads the response's cards field directly rather than through a getter.
			this.nonFinancialCards.addAll(resp.cards);
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
	}

	/**
	 * Builds fifty recent applications with ids, pids and images "0" to "49" and numbered category
	 * and provider names.
	 */
	private void loadRecentApplications() {	
		// One Date object is reused and moved back in each pass, so each timestamp is computed
		// from the previous one.
		Date date = new Date();
		for(int i = 0; i < 50; ++i){
			RecentApplication item = new RecentApplication();
			item.setId(String.valueOf(i));
			item.setCategoryName("Category" + i);
			item.setProviderName("Provider"+ i);
			item.setImage(String.valueOf(i));
			item.setPid(String.valueOf(i));
			// each entry is one day older than the previous one
			date.setTime(date.getTime() - (24 * 60 * 60 * 1000L));
			item.setTimestamp(DateUtils2.format(date));
			this.recentApplications.add(item);
		}
	}	
	
	/**
	 * Four templates with uids "1" to "4": one repayment, one transfer and two payments.
	 * fillTemplate's numbering continues from these uids.
	 */
	private void loadTemplates() {
		try {
			String resultJSON = "{\"description\":null,\"result\":0,\"page\":-1,\"success\":true,\"operations\":[{\"amount\":7000,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"68\",\"timestamp\":\"20151001151107\",\"type\":\"repayment\",\"uid\":\"1\",\"sourceType\":1,\"fullName\":null,\"memo\":null,\"params\":null,\"targetId\":\"69\",\"flags\":1,\"targetType\":1,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]},{\"amount\":10000,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"69\",\"timestamp\":\"20151001150608\",\"type\":\"transfer\",\"uid\":\"2\",\"sourceType\":1,\"fullName\":null,\"memo\":null,\"params\":[],\"targetId\":\"68\",\"flags\":1,\"targetType\":1,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]},{\"amount\":55,\"currency\":\"USD\",\"name\":null,\"sourceId\":\"68\",\"timestamp\":\"20150928142850\",\"type\":\"payment\",\"uid\":\"3\",\"sourceType\":2,\"categoryName\":\"Mobile phone\",\"description\":null,\"image\":\"2\",\"imageBinary\":null,\"params\":[{\"additionalParameters\":null,\"description\":\"Yo, I'll tell you what I want, what I really really want, So tell me what you want, what you really really want\",\"id\":\"1\",\"name\":\"Phone number\",\"type\":\"PHONE\",\"value\":\"+79161112233\",\"max\":0,\"min\":0},{\"additionalParameters\":null,\"description\":null,\"id\":\"2\",\"name\":\"Full name\",\"type\":\"STRING\",\"value\":\"Napulione Buonaparte\",\"max\":0,\"min\":0}],\"pid\":\"138\",\"providerName\":\"Verizon\",\"status\":0,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"CANCELLED\"}]},{\"amount\":444,\"currency\":\"RUR\",\"name\":null,\"sourceId\":\"69\",\"timestamp\":\"20150928142109\",\"type\":\"payment\",\"uid\":\"4\",\"sourceType\":1,\"categoryName\":\"Mobile phone\",\"description\":null,\"image\":null,\"imageBinary\":null,\"params\":[{\"additionalParameters\":null,\"description\":null,\"id\":\"1\",\"name\":\"Phone number\",\"type\":\"PHONE\",\"value\":\"+79150000000\",\"max\":0,\"min\":0}],\"pid\":\"140\",\"providerName\":\"Skylink\",\"status\":0,\"operationStatuses\":[{\"id\":\"1\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"REJECTED\"},{\"id\":\"2\",\"timestamp\":\"20150927024052\",\"cancellable\":false,\"type\":\"COMPLETED\"}]}]}";
			TemplateResponse resp = JsonMapper.getMapper().readValue(resultJSON, TemplateResponse.class);
			this.operations.addAll(resp.getTemplates());
		} catch (IOException e) {
			// the sample data is left out on a parse error
		}
	}

	/**
	 * Copies the template uids in list order. It must run after loadTemplates, so recentUids
	 * starts as "1", "2", "3", "4".
	 */
	private void loadRecentUids() {
		for (OperationTemplate ot : operations) {
			recentUids.add(ot.getUid());
		}
	}

	/**
	 * Returns a new list of seven records with tids "2721" down to "2717". Timestamps are
	 * yyyyMMddHHmmss strings that getOperations filters on by their first eight digits. Each
	 * record's status list puts the later status first, so for tid 2721 COMPLETED at 02:40:52
	 * comes before PROCESSING at 02:39:52.
	 */
	private List<OperationRecord> createSampleHistory() {
		List<OperationRecord> ol = new ArrayList<>();
		OperationRecord o;
		
		o = new OperationRecord();
		// A negative amount marks money going out and a positive one money coming in.
		// recordTransfer follows the same sign rule.
		o.setAmount(new BigDecimal(-600));
		o.setCurrency("RUB");
		o.setDescription("Transferring");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2721");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150927023952");
		o.setType("Transfer");
		// matchesState compares this state with the requested filter, so this record is returned
		// for "hold" but not for "processed".
		o.setTransactionState("hold");

		// Local shorthands for the two statuses that are used most often below.
		OperationStatus.Status scompleted = OperationStatus.Status.COMPLETED;
		OperationStatus.Status sprocessing = OperationStatus.Status.PROCESSING;
		
		List<OperationStatus> osl = new ArrayList<>();
		OperationStatus os;
		os = new OperationStatus();
		os.setType(scompleted);
		os.setId("2");
		os.setCancellable(false);
		os.setTimestamp("20150927024052");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("1");
		os.setCancellable(true);
		os.setTimestamp("20150927023952");
		osl.add(os);
		
		o.setOperationStatuses(osl);

		// The record goes into the list before its details are set. The list holds a reference to
		// the record, so setDetails below still changes the record the list returns.
		ol.add(o);

		List<OperationDetail> od = new ArrayList<>();
		FieldOutput dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("10 mar 2017");
		od.add(dateOutput);
		FieldOutput operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivan Ivanov");
		od.add(operatorOutput);
		LinkOutput linkOutput = new LinkOutput();
		linkOutput.setLabel("Information link");
		// Besides the two plain fields, this record also gets a link output with a label and an
		// href, so it has three details.
		linkOutput.setHref("https://developer.android.com/reference/android/widget/TextView.html");
		od.add(linkOutput);
		o.setDetails(od);

		o = new OperationRecord();
		o.setAmount(new BigDecimal(1800));
		o.setCurrency("RUB");
		o.setDescription("Transferring");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2720");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150926023951");
		o.setType("Transfer");
		o.setTransactionState("processed");

		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(OperationStatus.Status.REJECTED);
		os.setId("4");
		os.setCancellable(false);
		os.setTimestamp("20150927034052");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("3");
		os.setCancellable(false);
		os.setTimestamp("20150927030952");
		osl.add(os);
		
		o.setOperationStatuses(osl);

		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("10 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivan Ivanov");
		od.add(operatorOutput);
		o.setDetails(od);

		// No business type is set on this record, unlike the others, so its business type is
		// whatever OperationRecord starts with.
		o = new OperationRecord();
		o.setAmount(new BigDecimal(-400));
		o.setCurrency("RUB");
		o.setDescription("Payment to Internet Provider");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2719");
		o.setTimestamp("20150925023952");
		o.setType("Payment");
		o.setTransactionState("hold");
		
		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("5");
		os.setCancellable(true);
		os.setTimestamp("20150925024252");
		osl.add(os);
		
		o.setOperationStatuses(osl);
		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("20 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivan Ivanov");
		od.add(operatorOutput);
		o.setDetails(od);

		o = new OperationRecord();
		o.setAmount(new BigDecimal(500));
		o.setCurrency("RUB");
		o.setDescription("Payment to Internet Provider");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2718");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150924023952");
		o.setType("Payment");
		o.setTransactionState("processed");

		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(OperationStatus.Status.CANCELLED);
		os.setId("7");
		os.setCancellable(false);
		os.setTimestamp("20150927034252");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("6");
		os.setCancellable(false);
		os.setTimestamp("20150927030952");
		osl.add(os);
		
		o.setOperationStatuses(osl);
		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("20 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivan Ivanov");
		od.add(operatorOutput);
		o.setDetails(od);

		o = new OperationRecord();
		o.setAmount(new BigDecimal(600));
		o.setCurrency("RUB");
		o.setDescription("Payment to Internet Provider");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2717");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150923023952");
		o.setType("Payment");
		o.setTransactionState("processed");

		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(scompleted);
		os.setId("9");
		os.setCancellable(false);
		os.setTimestamp("20150927034052");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("8");
		os.setCancellable(false);
		os.setTimestamp("20150927030952");
		osl.add(os);

		o.setOperationStatuses(osl);
		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("2 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivanov Ivan");
		od.add(operatorOutput);
		o.setDetails(od);

		// This record and the next one repeat tid 2717, the amount and the timestamp of the record
		// above. getOperations returns all three as separate entries, and they differ only in
		// their status ids.
		o = new OperationRecord();
		o.setAmount(new BigDecimal(600));
		o.setCurrency("RUB");
		o.setDescription("Payment to Internet Provider");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2717");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150923023952");
		o.setType("Payment");
		o.setTransactionState("processed");

		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(scompleted);
		os.setId("9");
		os.setCancellable(false);
		os.setTimestamp("20150927034052");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("9");
		os.setCancellable(false);
		os.setTimestamp("20150927030952");
		osl.add(os);
		
		o.setOperationStatuses(osl);
		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("2 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivanov Ivan");
		od.add(operatorOutput);
		o.setDetails(od);

		o = new OperationRecord();
		o.setAmount(new BigDecimal(600));
		o.setCurrency("RUB");
		o.setDescription("Payment to Internet Provider");
		o.setFeeAmount(new BigDecimal(0));
		o.setFeeCurrency("RUB");
		o.setTid("2717");
		o.setBusinessType(TransactionKind.PURCHASE);
		o.setTimestamp("20150923023952");
		o.setType("Payment");
		o.setTransactionState("processed");

		osl = new ArrayList<>();
		os = new OperationStatus();
		os.setType(scompleted);
		os.setId("9");
		os.setCancellable(false);
		os.setTimestamp("20150927034052");
		osl.add(os);
		
		os = new OperationStatus();
		os.setType(sprocessing);
		os.setId("10");
		os.setCancellable(false);
		os.setTimestamp("20150927030952");
		osl.add(os);
		
		o.setOperationStatuses(osl);
		ol.add(o);

		od = new ArrayList<>();
		dateOutput = new FieldOutput();
		dateOutput.setLabel("Operation date");
		dateOutput.setValue("2 jan 2017");
		od.add(dateOutput);
		operatorOutput = new FieldOutput();
		operatorOutput.setLabel("Operator name");
		operatorOutput.setValue("Ivanov Ivan");
		od.add(operatorOutput);
		o.setDetails(od);

		return ol;
	}

	/**
	 * A null or "all" filter accepts any record. "hold" and "processed" accept only records in
	 * that exact state. Because equals is case-sensitive, any other string, such as "HOLD",
	 * matches nothing. && binds tighter than ||, so each filter value is paired only with its own
	 * state check.
	 */
	private boolean matchesState(String transactionState, OperationRecord record) {
		return null == transactionState || "all".equals(transactionState) ||
				"hold".equals(transactionState) && "hold".equals(record.getTransactionState()) ||
				"processed".equals(transactionState) && "processed".equals(record.getTransactionState());
	}
	
	/**
	 * On the first call this constructs the repository and runs initialize, and later calls return
	 * that same object. initialize runs before the reference is returned, but instance is assigned
	 * first.
	 */
	public static BankRepository getInstance() {
		if (null == instance) {
			instance = new BankRepository();
			instance.initialize();
		}
		return instance;
	}
	
	/**
	 * Builds a new list of two offers on each call. Both have the same timestamp and url, and
	 * their images are "1" and "2".
	 */
	public List<NewsItem2> getSpecialOffers() {
		List<NewsItem2> list = new ArrayList<>();
		NewsItem2 item = new NewsItem2();
		item.setCaption("Special offer1");
		item.setDescription("Shopping can be profitable 1");
		item.setImage("1");
		item.setTimestamp("20150920000000");
		item.setUrl("http://bank.example/");
		list.add(item);

		item = new NewsItem2();
		item.setCaption("Special offer2");
		item.setDescription("Shopping can be profitable 2");
		item.setImage("2");
		item.setTimestamp("20150920000000");
		item.setUrl("http://bank.example/");
		list.add(item);

		return list;
	}
	
	/**
	 * Returns the shared list itself, not a copy.
	 */
	public List<CardRestrictionsResponse.OpType> getOpTypes() {
		return opTypes;
	}
	
	public String getPassword() {
		return password;
	}
	
	/**
	 * Parses the embedded JSON on every call, so each call returns new Point objects: nineteen
	 * points, thirteen of type 1 and six of type 2, ordered by increasing distance. Returns null
	 * if parsing fails.
	 */
	public List<Point> getNearbyPoints() {
		
		PointsResponse resp = fromJson("{ \"description\": null, \"result\": 0, \"groups\": null, \"points\": [{ \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"ATM 1\", \"uid\": \"64\", \"latitude\": 55.743411, \"longitude\": 37.635566, \"distance\": 1535, \"status\": 1, \"type\": 1 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"ATM 2\", \"uid\": \"21\", \"latitude\": 55.746765, \"longitude\": 37.626585, \"distance\": 1921, \"status\": 1, \"type\": 1 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"ATM 3\", \"uid\": \"27\", \"latitude\": 55.768739, \"longitude\": 37.645571, \"distance\": 2198, \"status\": 1, \"type\": 1 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"ATM 4\", \"uid\": \"69\", \"latitude\": 55.768693, \"longitude\": 37.641983, \"distance\": 2270, \"status\": 1, \"type\": 1 }, { \"address\": \"Address5\", \"description\": \"Full description5\", \"name\": \"ATM 5\", \"uid\": \"1\", \"latitude\": 55.75989, \"longitude\": 37.62379, \"distance\": 2312, \"status\": 1, \"type\": 1 }, { \"address\": \"Address6\", \"description\": \"Full description6\", \"name\": \"ATM 6\", \"uid\": \"11\", \"latitude\": 55.738903, \"longitude\": 37.625049, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address7\", \"description\": \"Full description7\", \"name\": \"ATM 7\", \"uid\": \"25\", \"latitude\": 55.731262, \"longitude\": 37.666036, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address8\", \"description\": \"Full description8\", \"name\": \"ATM 8\", \"uid\": \"4\", \"latitude\": 55.739793, \"longitude\": 37.623348, \"distance\": 2444, \"status\": 1, \"type\": 1 }, { \"address\": \"Address9\", \"description\": \"Full description9\", \"name\": \"ATM 9\", \"uid\": \"3\", \"latitude\": 55.75789, \"longitude\": 37.61779, \"distance\": 2584, \"status\": 2, \"type\": 1 }, { \"address\": \"Address10\", \"description\": \"Full description10\", \"name\": \"ATM 10\", \"uid\": \"2\", \"latitude\": 55.75299, \"longitude\": 37.61469, \"distance\": 2662, \"status\": 1, \"type\": 1 }, { \"address\": \"Address11\", \"description\": \"Full description11\", \"name\": \"ATM 11\", \"uid\": \"9\", \"latitude\": 55.755393, \"longitude\": 37.611508, \"distance\": 2911, \"status\": 1, \"type\": 1 }, { \"address\": \"Address12\", \"description\": \"Full description12\", \"name\": \"ATM 12\", \"uid\": \"5\", \"latitude\": 55.731073, \"longitude\": 37.613985, \"distance\": 3552, \"status\": 2, \"type\": 1 }, { \"address\": \"Address13\", \"description\": \"Full description13\", \"name\": \"ATM 13\", \"uid\": \"10\", \"latitude\": 55.7226, \"longitude\": 37.674505, \"distance\": 3556, \"status\": 0, \"type\": 1 }, { \"address\": \"Address14\", \"description\": \"Full description14\", \"name\": \"Branch 14\", \"uid\": \"31\", \"latitude\": 55.753083, \"longitude\": 37.587614, \"distance\": 4448, \"status\": 1, \"type\": 2 }, { \"address\": \"Address15\", \"description\": \"Full description15\", \"name\": \"Branch 15\", \"uid\": \"7\", \"latitude\": 55.75932, \"longitude\": 37.587501, \"distance\": 4559, \"status\": 2, \"type\": 2 }, { \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"Branch 1\", \"uid\": \"15\", \"latitude\": 55.753253, \"longitude\": 37.584127, \"distance\": 4679, \"status\": 0, \"type\": 2 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"Branch 2\", \"uid\": \"14\", \"latitude\": 55.791151, \"longitude\": 37.670692, \"distance\": 4861, \"status\": 1, \"type\": 2 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"Branch 3\", \"uid\": \"8\", \"latitude\": 55.780081, \"longitude\": 37.601479, \"distance\": 4927, \"status\": 1, \"type\": 2 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"Branch 4\", \"uid\": \"35\", \"latitude\": 55.803479, \"longitude\": 37.637704, \"distance\": 6296, \"status\": 1, \"type\": 2 }], \"success\": true }", PointsResponse.class);
		if (null == resp) {
			return null;
		}
		return resp.getPoints();
	}

	/**
	 * Parses the same data again, so the result is equal in content but made of separate objects
	 * from those getNearbyPoints returns.
	 */
	public List<Point> getNearbyPointsCopy() {
		PointsResponse resp = fromJson("{ \"description\": null, \"result\": 0, \"groups\": null, \"points\": [{ \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"ATM 1\", \"uid\": \"64\", \"latitude\": 55.743411, \"longitude\": 37.635566, \"distance\": 1535, \"status\": 1, \"type\": 1 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"ATM 2\", \"uid\": \"21\", \"latitude\": 55.746765, \"longitude\": 37.626585, \"distance\": 1921, \"status\": 1, \"type\": 1 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"ATM 3\", \"uid\": \"27\", \"latitude\": 55.768739, \"longitude\": 37.645571, \"distance\": 2198, \"status\": 1, \"type\": 1 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"ATM 4\", \"uid\": \"69\", \"latitude\": 55.768693, \"longitude\": 37.641983, \"distance\": 2270, \"status\": 1, \"type\": 1 }, { \"address\": \"Address5\", \"description\": \"Full description5\", \"name\": \"ATM 5\", \"uid\": \"1\", \"latitude\": 55.75989, \"longitude\": 37.62379, \"distance\": 2312, \"status\": 1, \"type\": 1 }, { \"address\": \"Address6\", \"description\": \"Full description6\", \"name\": \"ATM 6\", \"uid\": \"11\", \"latitude\": 55.738903, \"longitude\": 37.625049, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address7\", \"description\": \"Full description7\", \"name\": \"ATM 7\", \"uid\": \"25\", \"latitude\": 55.731262, \"longitude\": 37.666036, \"distance\": 2408, \"status\": 1, \"type\": 1 }, { \"address\": \"Address8\", \"description\": \"Full description8\", \"name\": \"ATM 8\", \"uid\": \"4\", \"latitude\": 55.739793, \"longitude\": 37.623348, \"distance\": 2444, \"status\": 1, \"type\": 1 }, { \"address\": \"Address9\", \"description\": \"Full description9\", \"name\": \"ATM 9\", \"uid\": \"3\", \"latitude\": 55.75789, \"longitude\": 37.61779, \"distance\": 2584, \"status\": 2, \"type\": 1 }, { \"address\": \"Address10\", \"description\": \"Full description10\", \"name\": \"ATM 10\", \"uid\": \"2\", \"latitude\": 55.75299, \"longitude\": 37.61469, \"distance\": 2662, \"status\": 1, \"type\": 1 }, { \"address\": \"Address11\", \"description\": \"Full description11\", \"name\": \"ATM 11\", \"uid\": \"9\", \"latitude\": 55.755393, \"longitude\": 37.611508, \"distance\": 2911, \"status\": 1, \"type\": 1 }, { \"address\": \"Address12\", \"description\": \"Full description12\", \"name\": \"ATM 12\", \"uid\": \"5\", \"latitude\": 55.731073, \"longitude\": 37.613985, \"distance\": 3552, \"status\": 2, \"type\": 1 }, { \"address\": \"Address13\", \"description\": \"Full description13\", \"name\": \"ATM 13\", \"uid\": \"10\", \"latitude\": 55.7226, \"longitude\": 37.674505, \"distance\": 3556, \"status\": 0, \"type\": 1 }, { \"address\": \"Address14\", \"description\": \"Full description14\", \"name\": \"Branch 14\", \"uid\": \"31\", \"latitude\": 55.753083, \"longitude\": 37.587614, \"distance\": 4448, \"status\": 1, \"type\": 2 }, { \"address\": \"Address15\", \"description\": \"Full description15\", \"name\": \"Branch 15\", \"uid\": \"7\", \"latitude\": 55.75932, \"longitude\": 37.587501, \"distance\": 4559, \"status\": 2, \"type\": 2 }, { \"address\": \"Address1\", \"description\": \"Full description1\", \"name\": \"Branch 1\", \"uid\": \"15\", \"latitude\": 55.753253, \"longitude\": 37.584127, \"distance\": 4679, \"status\": 0, \"type\": 2 }, { \"address\": \"Address2\", \"description\": \"Full description2\", \"name\": \"Branch 2\", \"uid\": \"14\", \"latitude\": 55.791151, \"longitude\": 37.670692, \"distance\": 4861, \"status\": 1, \"type\": 2 }, { \"address\": \"Address3\", \"description\": \"Full description3\", \"name\": \"Branch 3\", \"uid\": \"8\", \"latitude\": 55.780081, \"longitude\": 37.601479, \"distance\": 4927, \"status\": 1, \"type\": 2 }, { \"address\": \"Address4\", \"description\": \"Full description4\", \"name\": \"Branch 4\", \"uid\": \"35\", \"latitude\": 55.803479, \"longitude\": 37.637704, \"distance\": 6296, \"status\": 1, \"type\": 2 }], \"success\": true }", PointsResponse.class);
		if (null == resp) {
			return null;
		}
		return resp.getPoints();
	}

	public List<CardRestrictionsResponse.Region> getRegions() {
		return regions;
	}

	/**
	 * Returns the live restriction list of the card, so changes made through updateRestriction
	 * show up in a list returned earlier. Returns null for a null id or for a card that had no
	 * entry when loadCardRestrictions ran.
	 */
	public List<CardRestrictionsResponse.Restriction> getRestrictions(String scid) {
		if (null == scid) {
			return null;
		}
		for (CardRestrictions cr : cardRestrictions) {
			if (scid.equals(cr.id)) {
				return cr.restrictions;
			}
		}
		return null;
	}

	/**
	 * Returns the stored reference. If that is the caller's own list from setSelectedRegionIds,
	 * changes to either side are shared.
	 */
	public List<String> getSelectedRegionIds() {
		return selectedRegionIds;
	}
	
	/**
	 * Returns the same reference as getSelectedRegionIds.
	 */
	public List<String> getSelectedRegionIdsList() {
		return selectedRegionIds;
	}
	
	/**
	 * Parses six subsidiaries on each call. Their order values do not follow their codes: code
	 * 0006 has order 4 and code 0004 has order 6.
	 */
	public List<Subsidiary> getSubsidiaries() {
		String resultJSON = "{ \"description\": null, \"result\": 0, \"subsidiaries\": [{ \"code\": \"0001\", \"name\": \"Branch 0001\", \"order\": 1 }, { \"code\": \"0002\", \"name\": \"Branch 0002\", \"order\": 2 }, { \"code\": \"0003\", \"name\": \"Branch 0003\", \"order\": 3 }, { \"code\": \"0006\", \"name\": \"Branch 0006\", \"order\": 4 }, { \"code\": \"0005\", \"name\": \"Branch 0005\", \"order\": 5 }, { \"code\": \"0004\", \"name\": \"Branch 0004\", \"order\": 6 }], \"success\": true }";
		
		SubsidiariesResponse sr = fromJson(resultJSON, SubsidiariesResponse.class);
		if (null == sr) {
			return null;
		}
		
		return sr.getSubsidiaries();
	}

	/**
	 * Returns templates in the order of recentUids, not operations. A uid that appears twice in
	 * recentUids puts its template in the result twice, and a uid with no template adds nothing.
	 * With recentUids "1" to "4" and type "payment", the result is templates 3 and 4.
	 */
	public List<OperationTemplate> getTemplatesByType(String type, String page) {
		List<OperationTemplate> gl = new ArrayList<>();
		
		// A null or empty type turns the filter off, so every template reachable through
		// recentUids is returned.
		boolean typeFilter = type != null && !type.isEmpty();
		for (String s : recentUids) {
			for (OperationTemplate ot : operations) {
				if (s.equals(ot.getUid())) {
					// The condition amounts to "no filter, or the type matches exactly", and the
					// comparison is case-sensitive.
					if (typeFilter && type.equals(ot.getType()) || !typeFilter) {
						gl.add(ot);
					}
				}
			}
		}
		return gl;
	}

	/**
	 * The order matters. buildOperationLists and loadCardRestrictions create entries for whatever
	 * is in cards and accounts at the time they run, so cards and accounts must be loaded first.
	 * loadRecentUids copies the uids of the templates loadTemplates has just added.
	 */
	void initialize() {
		cardController.fillTestCards();
		cardController.buildCardLimits();
		loadNonFinancialCards();
		loadAccounts();
		buildOperationLists();
		loadTemplates();
		loadRecentUids();
		loadCardRestrictions();
		loadDevices();
		loadAnnouncements();
		loadCardlessOperations();
		loadRecentApplications();
		loadApplicationCategories();
		loadApplicationProviders();
		loadCreditSchedule();
	}

	/**
	 * Puts a debit record at the head of the source's history and, if the target also has a
	 * history, a credit record at the head of the target's history. For 100 USD from "68" to "69",
	 * "68" gets -100 USD and "69" gets +100 USD, both with tid "1" and the given date and type. A
	 * null or unknown source records nothing. A null or unknown target still leaves the source's
	 * debit in place.
	 */
	void recordTransfer(Money amountMoney, String sourceId, SourceType sourceType, String targetId, SourceType targetType, String date, String type) {
		if (null == sourceId) {
			return;
		}
		
		OperationEntry source = null;
		for (OperationEntry ol : operationLists) {
			if (sourceId.equals(ol.id)) {
				source = ol;
				break;
			}
		}
		
		if (null == source) {
			return;
		}
		
		OperationRecord od;
		
		od = new OperationRecord();
		// The negated sum makes the source side an outgoing amount, the same sign rule as in the
		// sample history.
		od.setAmount(amountMoney.getSum().negate());
		od.setCurrency(amountMoney.getCurrencyCode());
		od.setDescription("Description");
		od.setFeeAmount(new BigDecimal(0));
		od.setFeeCurrency(amountMoney.getCurrencyCode());
		od.setTid("1");
		od.setBusinessType(TransactionKind.PURCHASE);
		od.setTimestamp(date);
		od.setType(type);
		
		// Inserting at index 0 keeps the newest record first, before the sample records whose
		// timestamps are older.
		source.records.add(0, od);
		
		if (null == targetId) {
			return;
		}

		OperationEntry target = null;
		for (OperationEntry ol : operationLists) {
			if (targetId.equals(ol.id)) {
				target = ol;
				break;
			}
		}

		if (null == target) {
			return;
		}

		// A separate object is built for the target, so the two histories never share one record.
		od = new OperationRecord();
		od.setAmount(amountMoney.getSum());
		od.setCurrency(amountMoney.getCurrencyCode());
		od.setDescription("Description");
		od.setFeeAmount(new BigDecimal(0));
		od.setFeeCurrency(amountMoney.getCurrencyCode());
		od.setTid("1");
		od.setBusinessType(TransactionKind.PURCHASE);
		od.setTimestamp(date);
		od.setType(type);
		
		target.records.add(0, od);
	}

	/**
	 * Returns the live operations list itself when types is null or empty, so changes a caller
	 * makes to that result change the store. Otherwise it returns a new list in the order of
	 * operations. If types names a type twice, matching templates are added twice.
	 */
	public List<OperationTemplate> getTemplatesByTypes(List<String> types) {
		if (null == types || types.isEmpty()) {
			return operations;
		}
		
		List<OperationTemplate> gl = new ArrayList<>();
		
		for (Operation o : operations) {
			for (String t : types) {
				if (t.equals(o.getType())) {
					// The cast is needed because the loop variable is declared as Operation while
					// the list holds OperationTemplate.
					gl.add((OperationTemplate) o);
				}
			}
		}
		
		return gl;
	}

	/**
	 * Finds the card by id, then applies only the arguments that are not null. A securityFlag of 1
	 * sets the security flag output to true, and any other value sets it to false. A null or
	 * unknown id changes nothing.
	 */
	public void updateCard(String scid, String cardName, Integer status, Integer activate, Integer securityFlag) {
		if (null == scid) {
			return;
		}
		Card2 card = null;
		for (Card2 c : cards) {
			if (scid.equals(c.getId())) {
				card = c;
				break;
			}
		}
		if (null == card) {
			return;
		}
		if (null != cardName) {
			card.setName(cardName);
		}
		if (null != status) {
			card.setStatus(status);
		}
		if (null != activate) {
			card.setActive(activate);
		}
		if (null != securityFlag) {
			// This is the last step of the method, so the early return for a card with no details
			// only skips the security flag search.
			int detailsSize = card.getDetails().size();
			if (detailsSize <= 0) {
				return;
			}
			for (int i = 0; i < detailsSize; ++i) {
				OperationDetail d = (OperationDetail) card.getDetails().get(i);
				// Only the first detail whose stereotype is "card.securityFlags" is changed. That
				// detail is cast to BooleanOutput, so it must be of that class.
				if (d.getStereotype().equals("card.securityFlags")) {
					BooleanOutput flagOutput = (BooleanOutput) d; 
					flagOutput.setValue(1 == securityFlag);
					break;
				}
			}
		}
	}

	/**
	 * Works from pendingRecentUid, not from its arguments. It renames that template, appends its
	 * uid to the end of recentUids and clears the pending uid. If nothing is pending, or the
	 * template was removed in the meantime, it returns and the pending uid stays as it was.
	 */
	public void completeRecentOperation(String recentUID, String name, boolean overwrite) {
		if (null == pendingRecentUid) {
			return;
		}
		
		OperationTemplate ot = null;
		
		for (OperationTemplate i : operations) {
			if (pendingRecentUid.equals(i.getUid())) {
				ot = i;
				break;
			}
		}
		
		if (null == ot) {
			return;
		}
		
		ot.setName(name);
		
		recentUids.add(ot.getUid());
		pendingRecentUid = null;
	}

	/**
	 * Finds the limit with the given uid among the groups whose title is the card id. Currency,
	 * amount and operation count change only when given, but active is set on every successful
	 * call.
	 */
	public void updateCardLimit(String scid, String uid, String currency, BigDecimal amount, Integer operationCount, int active) {
		if (null == scid || null == uid) {
			return;
		}

		CardLimit limit = null;
		
		for (ItemGroup ig : cardLimits) {
			if (scid.equals(ig.title)) {
				// The loops do not stop at the first match, so if several groups or items match,
				// the last one found is the one changed.
				for (CardLimit i : ig.items) {
					if (uid.equals(i.getUid())) {
						limit = i;
					}
				}
			}
		}
		
		if (null == limit) {
			return;
		}
		
		if (null != currency) {
			limit.setCurrency(currency);
		}
		if (null != amount) {
			limit.setAmount(amount);
		}
		if (null != operationCount) {
			limit.setOpCount(operationCount);
		}
		
		limit.setActive(active);
	}

	/**
	 * Copies the amount, currency, source, date and type onto the template and assigns it a new
	 * uid. addRepayment and addTransfer call this before inserting the template into operations.
	 */
	void fillTemplate(OperationTemplate operationTemplate, Money amountMoney, String sourceId, SourceType sourceType, String date, String type) {
		operationTemplate.setAmount(amountMoney.getSum());
		operationTemplate.setCurrency(amountMoney.getCurrencyCode());
		operationTemplate.setSourceId(sourceId);
		operationTemplate.setSourceType(sourceType);
		operationTemplate.setTimestamp(date);
		operationTemplate.setType(type);
		// The uid is one more than the highest numeric uid among the templates and recent uids,
		// read before the new template is inserted. With the four sample templates loaded, the
		// first new template gets "5".
		operationTemplate.setUid(String.valueOf(maxTemplateUid() + 1));
	}

	/**
	 * Returns the highest numeric uid among the templates and recent uids, or 0 if there are none.
	 * recentUids is included, so the uid of a removed template is not given out again. For
	 * example, with templates "1" to "5" and a leftover recent uid "7", it returns 7 and the next
	 * template gets "8".
	 */
	private int maxTemplateUid() {
		int max = 0;
		List<String> uids = new ArrayList<>(recentUids);
		for (OperationTemplate ot : operations) {
			uids.add(ot.getUid());
		}
		for (String s : uids) {
			try {
				max = Math.max(max, Integer.parseInt(s));
			} catch (NumberFormatException e) {
				// non-numeric uids do not take part in the numbering
			}
		}
		return max;
	}
	
	/**
	 * Needs all four arguments, and returns doing nothing if any is null. Only the first
	 * restriction of that card with the given opType and region pair is changed. An unknown card
	 * or pair changes nothing.
	 */
	public void updateRestriction(String scid, String opTypeUid, String regionUid, Integer active) {
		if (null == scid || null == opTypeUid || null == regionUid || null == active) {
			return;
		}
		
		List<CardRestrictionsResponse.Restriction> gl = null; 
		
		for (CardRestrictions cr : cardRestrictions) {
			if (scid.equals(cr.id)) {
				gl = cr.restrictions;
				break;
			}
		}
		
		if (null == gl) {
			return;
		}
		
		CardRestrictionsResponse.Restriction r = null;
		for (CardRestrictionsResponse.Restriction i : gl) {
			if (opTypeUid.equals(i.getOpTypeUid()) && regionUid.equals(i.getRegionUid())) {
				r = i;
				break;
			}
		}
		
		if (null == r) {
			return;
		}
		
		r.setActive(active);
	}

	/**
	 * A null argument is ignored, so the current password stays in place.
	 */
	public void setPassword(String newPassword) {
		if (null == newPassword) {
			return;
		}
		
		this.password = newPassword;
	}

	/**
	 * Renames the first template with the given uid. name is stored as given, null included. A
	 * null or unknown uid changes nothing.
	 */
	public void renameTemplate(String uid, String name) {
		if (null == uid) {
			return;
		}
		
		for (OperationTemplate ot : operations) {
			if (uid.equals(ot.getUid())) {
				ot.setName(name);
				break;
			}
		}
	}
	
	/**
	 * null resets the selection to a new empty list. Any other list is stored as the caller's own
	 * reference, not a copy.
	 */
	public void setSelectedRegionIds(List<String> selectedRegionsIDs) {
		if (null == selectedRegionsIDs) {
			this.selectedRegionIds = new ArrayList<>();
		} else {
			this.selectedRegionIds = selectedRegionsIDs;
		}
	}

	/**
	 * Removes the first template with the given uid. The loop stops right after the removal, so
	 * the shifted indexes are never used. recentUids keeps the uid.
	 */
	public void removeTemplate(String uid) {
		if (null == uid) {
			return;
		}
		
		for (int i = 0; i < operations.size(); ++i) {
			OperationTemplate ot = operations.get(i);
			if (uid.equals(ot.getUid())) {
				operations.remove(i);
				break;
			}
		}
	}

	/**
	 * Removes the first occurrence of the uid only. A uid that appears more than once keeps its
	 * later copies.
	 */
	public void removeRecentUid(String uid) {
		if (null == uid) {
			return;
		}
		
		for (int i = 0; i < recentUids.size(); ++i) {
			String recentUid = recentUids.get(i);
			if (uid.equals(recentUid)) {
				recentUids.remove(i);
				break;
			}
		}
	}

	/**
	 * Removes the first device whose devid matches, which can be the current device added by
	 * loadDevices.
	 */
	public void removeDevice(String devid) {
		if (null == devid) {
			return;
		}
		
		for (int i = 0; i < this.devices.size(); ++i) {
			Device d = this.devices.get(i);
			if (devid.equals(d.getDevid())) {
				devices.remove(i);
				break;
			}
		}
	}

	/**
	 * Repeats the template with the given uid using a new amount, choosing the path by its type
	 * string. A transfer or repayment becomes a new template with a new uid and a new pending uid,
	 * and it writes history records. A template of any other type, or an unknown uid, does
	 * nothing.
	 */
	public void repeatOperation(String uid, Money amountMoney, String transref) {
		if (null == uid) {
			return;
		}
		
		Operation o = null;
		for (OperationTemplate ot : operations) {
			if (uid.equals(ot.getUid())) {
				o = ot;
				break;
			}
		}
		
		if (null == o) {
			return;
		}
		
		// Payment repeats go through paymentService and add no template in this class.
		if ("payment".equals(o.getType())) {
			// The cast relies on every template of type "payment" being a PaymentTemplate. The
			// transfer and repayment branches below rely on the same kind of match.
			PaymentTemplate p = (PaymentTemplate) o;
			paymentService.recordPayment(amountMoney, p.getPid(), p.getSourceId(), p.getSourceType());
		} else if ("transfer".equals(o.getType())) {
			TransferTemplate t = (TransferTemplate) o;
			// The original template's source, target, subtype, flags, name, memo and params are
			// reused, and only the amount and transref come from this call.
			addTransfer(amountMoney, t.getSourceId(), t.getSourceType(), t.getOperationSubtype(), t.getTargetId(), t.getTargetType(), transref, t.getFlags(), t.getFullName(), t.getMemo(), t.getParams());
		} else if ("repayment".equals(o.getType())) {
			RepaymentService r = (RepaymentService) o;
			addRepayment(amountMoney, r.getSourceId(), r.getSourceType(), r.getTargetId(), r.getTargetType(), transref, r.getFlags(), r.getFullName(), r.getMemo());
		}
	}

	/**
	 * Builds a repayment template, inserts it at the head of operations, marks it as pending for
	 * completeRecentOperation and records the debit and credit in the two histories. The template
	 * gets an empty params list.
	 */
	public void addRepayment(Money amountMoney, String sourceId, SourceType sourceType, String targetId, SourceType targetType, String transRef, int flags, String fullName, String memo) {
		RepaymentService r = new RepaymentService();
		
		// This pattern gives fourteen digits. getOperations filters on the first eight, the date,
		// so a record added today passes a date range only if the range includes today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String today = sdf.format(new Date());
		// fillTemplate runs before the insert, so maxTemplateUid sees only the existing uids when
		// it numbers the new template.
		this.fillTemplate(r, amountMoney, sourceId, sourceType, today, "repayment");
		
		r.setMemo(memo);
		r.setTargetId(targetId);
		r.setTargetType(targetType);
		r.setFlags(flags);
		r.setFullName(fullName);
		r.setParams(new ArrayList<ParamItem>());

		operations.add(0, r);
		pendingRecentUid = r.getUid();

		recordTransfer(amountMoney, sourceId, sourceType, targetId, targetType, today, "repayment");
	}
	
	/**
	 * Works like addRepayment but builds a TransferTemplate, also stores the subtype, and keeps
	 * the params list it is given (not a copy).
	 */
	public void addTransfer(Money amountMoney, String sourceId, SourceType sourceType, OperationSubtype operationSubtype, String targetId, SourceType targetType, String transRef, int flags, String fullName, String memo, List<ParamItem> params) {
		TransferTemplate t = new TransferTemplate();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String today = sdf.format(new Date());
		this.fillTemplate(t, amountMoney, sourceId, sourceType, today, "transfer");

		t.setOperationSubtype(operationSubtype);
		t.setMemo(memo);
		t.setTargetId(targetId);
		t.setTargetType(targetType);
		t.setFlags(flags);
		t.setFullName(fullName);
		t.setParams(params);

		operations.add(0, t);
		pendingRecentUid = t.getUid();

		recordTransfer(amountMoney, sourceId, sourceType, targetId, targetType, today, "transfer");
	}

	/**
	 * Returns the live accounts list.
	 */
	public List<Account> getAccounts() {
		return accounts;
	}

	public List<Announcement> getAnnouncements() {
		return announcements;
	}

	/**
	 * Builds ten dictionary entries on each call. They share one bic, and their account and name
	 * end in a space and the index 0 to 9.
	 */
	public List<DictionaryItem> getBankList() {
		List<DictionaryItem> list = new ArrayList<>(10);
		for (int i = 0; i < 10; ++i) {
			DictionaryItem item = new DictionaryItem();
			item.account = "30101810400000000225 " + i;
			item.bic = "044525225";
			item.name = "ПАО «Сбербанк России» " + i;
			list.add(item);
		}
		return list;
	}

	/**
	 * Returns the first card with that id, or null for a null or unknown id. The returned object
	 * is the one stored here, so changes to it are kept.
	 */
	public Card2 findCard(String scid) {
		if (null == scid) {
			return null;
		}
		for (Card2 c : cards) {
			if (scid.equals(c.getId())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns the items of the first group whose title equals the card id, as the live list.
	 * Returns null when there is no such group.
	 */
	public List<CardLimit> getCardLimits(String scid) {
		if (null == scid) {
			return null;
		}
		for (ItemGroup ig : cardLimits) {
			if (scid.equals(ig.title)) {
				return ig.items;
			}
		}
		return null;
	}

	/**
	 * Copies into a new list typed as List<Card>, which compiles because Card2 is assignable to
	 * Card. The caller can change the copy without changing cards, but the card objects are
	 * shared.
	 */
	public List<Card> getCards() {
		return new ArrayList<Card>(cards);
	}

	/**
	 * Returns a new list, so adding to or removing from it leaves the stored list unchanged.
	 */
	public List<NonFinancialCard> getNonFinancialCards() {
		return new ArrayList<NonFinancialCard>(nonFinancialCards);
	}

	public List<Device> getDevices() {
		return devices;
	}

	/**
	 * Passes the parameters to enrollment and returns its response unchanged.
	 */
	public EnrollmentResponse enroll(Map<String, String> params) {
		return enrollment.resolveResponse(params);
	}

	/**
	 * Returns one page of a history. It returns null for a null id, for a page above 1 or for an
	 * id with no history. Otherwise it returns a new list holding the stored record objects that
	 * pass the date range and the state filter.
	 */
	public List<OperationRecord> getOperations(String id, int page, String startDateStr, String endDateStr, String transactionState) {
		
		if (null == id || page > 1) {
			return null;
		}
		
		List<OperationRecord> gl = null;
		
		for (OperationEntry o : operationLists) {
			if (id.equals(o.id)) {
				gl = o.records;
				break;
			}
		}
		
		if (null == gl) {
			return null;
		}
		
		List<OperationRecord> result = new ArrayList<>();
		// The date range applies only when both bounds are given. It is inclusive, and the bounds
		// are compared as yyyyMMdd integers, which fit in an int. On a sample history, "20150924"
		// to "20150926" keeps tids 2720, 2719 and 2718, and adding the filter "hold" leaves only
		// 2719.
		if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)) {
			int startDate = Integer.valueOf(startDateStr);
			int endDate = Integer.valueOf(endDateStr);
			
			for (OperationRecord o : gl) {
				// Only the first eight characters of the timestamp, the date part, are compared,
				// so the time of day does not affect the range.
				int timestamp = Integer.valueOf(o.getTimestamp().substring(0, 8));
				if (startDate <= timestamp && timestamp <= endDate) {
					if (matchesState(transactionState, o)) {
						result.add(o);
					}
				}
			}
		} else {
			// With no date range, only the state filter applies, so a null state returns every
			// record in order.
			for (OperationRecord o : gl) {
				if (matchesState(transactionState, o)) {
					result.add(o);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Parses seven inbox messages on every call and returns them, or null if parsing fails. All
	 * have the same sender, text and timestamp and differ only in their titles.
	 */
	public List<InboxMessage> fetchMessages() {
		String resultJSON = "{ \"description\": null,\"result\": 0,\"messages\": [{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 1\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 2\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 3\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 4\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 5\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 6\"},{\"sender\": \"Default administrator\",\"text\": \"Acme Payments Group, the leading provider of Open System payment solutions, announces the launch of SmartVista Host Card Emulation (HCE) solution ready to be implemented as an integrated or stand-alone module or as a service. SmartVista HCE solution is compliant to all functional and security standards set by international payment systems.\",\"timestamp\": \"20150928161506\",\"title\": \"Mobile Bank System 7\"}],\"success\": true}";
		MessagesResponse resp = fromJson(resultJSON, MessagesResponse.class);
		if (null == resp) {
			return null;
		}
		return resp.getMessages();
	}

	/**
	 * Parses four news items on every call, or returns null if parsing fails. Each has a caption,
	 * a description, a timestamp and a url, and none has an image.
	 */
	public List<NewsItem> fetchNews() {
		String newsJSON = "{ \"description\": null,\"result\": 0,\"news\": [{\"caption\": \"Northwind Financial chooses SmartVista to boost its card business\",\"description\": \"Dubai, UAE, 30 may 2016. Acme Payments Group, a world leading provider of payment solutions, announces that Northwind Financial (NF) has selected SmartVista suite to enhance its payment business. SmartVista is to replace the existing legacy ACI Open2 platform to enable the bank to meet its objective of having a modern and flexible platform to continue to adapt to the changing retail banking market.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160530121200\",\"url\": \"http://bank.example/news/press-releases/1\"},{\"caption\": \"Acme Payments Group delivers payments interoperability for the first time in Ethiopia\",\"description\": \"Pretoria, South Africa, 12 May 2016. Acme Payments Group, a world leading provider of payment solutions, announces the launch of the national payment system of Ethiopia, Contoso Clearing based on SmartVista. As of today for the first time, all 17 of the countries retail banks are connected together via the unified payment system.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160512121200\",\"url\": \"http://bank.example/news/press-releases/2\"},{\"caption\": \"The Banker Africa Award recognises Acme Payments Group as “Best Payments Solution Provider”\",\"description\": \"Pretoria, South Africa, 11 April 2016. Acme Payments Group, a world leading provider of payment solutions, is pleased to announce it has been recognised as the Best Payments Solution Provider in South Africa, by The Banker Africa Award. All the winners in 29 categories reflect the diversity and evolution of the Southern African region, with fast-growing country-specific institutions recognised alongside first-tier regional banks.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160412121200\",\"url\": \"http://bank.example/news/press-releases/3\"},{\"caption\": \"SmartVista empowers entire Afghanistan national payment system\",\"description\": \"Dubai, UAE, 30 March 2016. Acme Payments Group, a world leading provider of payment solutions, announces the launch of yet another national payment system based on SmartVista. Fabrikam Network (FN) is a consortium of financial institutions funded by Da Afghanistan Bank (standing as the Central Bank) through the World Bank, and is aimed to help in developing the retail banking market in Afghanistan by providing innovative electronic and mobile payment services.\",\"image\": null,\"imageBinary\": null,\"timestamp\": \"20160330121200\",\"url\": \"http://bank.example/news/press-releases/4\"}],\"success\": true}";
		NewsResponse resp = fromJson(newsJSON, NewsResponse.class);
		if (null == resp) {
			return null;
		}
		return resp.getNews();
	}
}
