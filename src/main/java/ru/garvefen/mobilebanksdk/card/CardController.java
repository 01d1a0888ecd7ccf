/*
 * Serves card requests against the repository returned by BankRepository.getInstance() and fills
 * that repository with sample cards and limits. Each read method builds a response, fills it from
 * one or more repository queries and marks it successful through markSuccess. Each change method
 * passes request values to the repository and echoes some of them back. A three-step operation
 * flow shares the status field: startOperation stores it and returns form inputs,
 * requestConfirmation picks its payload from it, and confirmOperation writes it to a card once the
 * password matches, so startOperation has to run first. fillTestCards has to run before
 * buildCardLimits, which builds limit groups only for cards already stored.
 */
package ru.garvefen.mobilebanksdk.card;

import static ru.garvefen.mobilebanksdk.model.Card.CardCategory.EXTERNAL;
import static ru.garvefen.mobilebanksdk.model.Card.CardCategory.REGULAR;
import static ru.garvefen.mobilebanksdk.model.Card.CardCategory.VIRTUAL;
import static ru.garvefen.mobilebanksdk.stub.StubResponses.createMainResponse;
import static ru.garvefen.mobilebanksdk.stub.StubResponses.markSuccess;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.model.Card.CardType;
import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.form.field2.AmountValue;
import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldValueHolder;
import ru.garvefen.mobilebanksdk.stub.model.ItemGroup;

public class CardController {

    /**
     * Holds the status given to the last startOperation call and is 0 until then. It belongs to
     * this instance, so startOperation, requestConfirmation and confirmOperation only share a
     * value when they are called on the same controller.
     */
    private int status = 0;

    /**
     * The parameter status hides the field of the same name, so this method neither reads nor
     * changes the field.
     */
    public MainResponse updateCardSettings(String scid, String name, Integer active, Integer securityFlag, Integer status) {
        // The repository receives status third, ahead of active and securityFlag, so its argument
        // order differs from this method's parameter order; keep both orders in mind when adding
        // or moving parameters.
        BankRepository.getInstance().updateCard(scid,name, status, active, securityFlag);

        return createMainResponse();
    }

    /**
     * Stores the limit first and then echoes only amount and opCount. A request without a limit
     * throws NullPointerException while the arguments on the next line are evaluated, so nothing
     * is stored in that case.
     */
    public CardLimitsChangeResponse changeLimits(CardLimitsChangeRequest req) {
        BankRepository.getInstance().updateCardLimit(req.getCardScid(), req.getLimit().getUid(), req.getLimit().getCurrency(), req.getLimit().getAmount(), req.getLimit().getOpCount(), req.getLimit().getActive());
        CardLimitsChangeResponse response = new CardLimitsChangeResponse();
        // A null amount or opCount is left unset. For example, a count-only change with amount
        // null and opCount 5 returns opCount 5 and the response's default amount.
        if (req.getLimit().getAmount() != null) {
            response.setAmount(req.getLimit().getAmount());
        }
        if (req.getLimit().getOpCount() != null) {
            response.setOpCount(req.getLimit().getOpCount());
        }
        markSuccess(response);
        return response;
    }

    public CardRestrictionChangeResponse changeRestrictions(CardRestrictionChangeRequest req) {
        // The card id, operation type uid, region uid and active flag go to the repository
        // unchecked, and only active is echoed back.
        BankRepository.getInstance().updateRestriction(req.getCardScid(), req.getOpTypeUid(), req.getRegionUid(), req.getActive());

        CardRestrictionChangeResponse response = new CardRestrictionChangeResponse();
        response.setActive(req.getActive());
        markSuccess(response);
        return response;
    }

    /**
     * Запросить подтверждение операции
     * @return ответ, поле confirmReq которого содержит информацию для формирования входных полей формы подтверждения.
     */
    public OperationConfirmResponse requestConfirmation() {
        OperationConfirmResponse resp = null;

        // Only status 20, stored by an earlier startOperation(20), gives a parsed payload with an
        // operationId detail. Any other status, including the initial 0, leaves resp null here.
        if (status == 20) {
            resp = (OperationConfirmResponse) BankRepository.fromJson("" +
                    "{\"result\":0,\"details\":[{\"id\":\"operationId\",\"stereotype\":\"operationId\",\"value\":\"2\",\"class\":\"output\",\"label\":\"ID Операции\",\"type\":\"string\"}],\"operationId\":\"2\"}"
                    , OperationConfirmResponse.class);
        }

        // This runs at least whenever status is not 20, and it gives an empty response that still
        // gets a confirmation request below.
        if (resp == null) {
            resp = new OperationConfirmResponse();
        }

        // confirmReq is replaced on every path, so the response always asks for OTP and any
        // confirmReq set while parsing is discarded.
        resp.confirmReq = new ConfirmRequest();
        resp.confirmReq.setType(ConfirmRequest.ConfirmationStrategy.OTP);
        return resp;
    }

    /**
     * Подтверждение операции.
     * @param otp пароль, введённый в поле формы.
     * @return ответ.
     */
    public MainResponse confirmOperation(String otp, String cardId) {
        // A fresh response keeps its default result when the password matches. Only a mismatch
        // changes the result, setting it to 109.
        MainResponse resp = new MainResponse();
        // The literal is on the left, so a null otp is rejected with 109 instead of throwing.
        // Every value except this exact string gets 109, and only this one applies the stored
        // status to the card.
        if (!"012345".equals(otp)) {
            resp.setResult(109);
        } else {
            // Writes the status saved by startOperation through the repository's cardController
            // and passes null for name, active and securityFlag. If startOperation was never
            // called, the value written is 0.
            BankRepository.getInstance().cardController.updateCardSettings(cardId, null, null, null, status);
        }
        return resp;
    }

    /**
     * Запрос начала операции
     * @return Ответ.
     */
    public OperationRequestResponse startOperation(int status) {
        // The status is stored before the response is built so that requestConfirmation and
        // confirmOperation can read it later. A second call overwrites it.
        this.status = status;
        OperationRequestResponse resp = null;
        // Status 20 adds an ext_duration input ahead of ext_status. Other values get only
        // ext_status, the hidden ext_action and the hidden mb_model. The mb_model value is the
        // same literal in both branches.
        if (status == 20) {
            resp = (OperationRequestResponse) BankRepository.fromJson("" +
                    "{  \"inputs\": [{ \"id\": \"ext_duration\", \"stereotype\": \"duration\", \"description\": \"Пожалуйста, введите величину продолжительности статуса\", \"class\": \"input\", \"label\": \"Продолжительность статуса\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_status\", \"stereotype\": \"status\", \"description\": \"Пожалуйста, введите статус\", \"class\": \"input\", \"label\": \"Статус\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_action\", \"value\": \"OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  },  { \"id\": \"mb_model\", \"value\": \"pdV9AqknSP6xSQjEmMLOlP4IiG1OavavpKerNNJad8A=-1498137933313-ext_duration%21&ext_status%21&ext_action=OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  }] }"
                    , OperationRequestResponse.class);
        } else {
            resp = (OperationRequestResponse) BankRepository.fromJson("" +
                    "{  \"inputs\": [{ \"id\": \"ext_status\", \"stereotype\": \"status\", \"description\": \"Пожалуйста, введите статус\", \"class\": \"input\", \"label\": \"Статус\", \"required\": false, \"type\": \"string\", \"private\": false  },  { \"id\": \"ext_action\", \"value\": \"OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  },  { \"id\": \"mb_model\", \"value\": \"pdV9AqknSP6xSQjEmMLOlP4IiG1OavavpKerNNJad8A=-1498137933313-ext_duration%21&ext_status%21&ext_action=OPTION_STATUS\", \"class\": \"input\", \"type\": \"hidden\"  }] }"
                    , OperationRequestResponse.class);
        }

        // This only runs if fromJson yields null. Every response then gets the same three
        // strategies.
        if (resp == null) {
            resp = new OperationRequestResponse();
        }

        // Arrays.asList returns a fixed-size list, so adding to confirmationStrategies later
        // throws UnsupportedOperationException. The assignment replaces any value already set.
        resp
                .confirmationStrategies = Arrays.asList(ConfirmRequest.ConfirmationStrategy.OTP,
                ConfirmRequest.ConfirmationStrategy.PASSWORD,
                ConfirmRequest.ConfirmationStrategy.SCRATCH_CODE
        );
        return resp;
    }

    public CardDetailResponse getCard(String scid) {
        CardDetailResponse response = new CardDetailResponse();
        // Whatever findCard returns is set without a check, and the response is marked successful
        // either way. A caller that gets no card has to inspect the card field rather than the
        // result.
        response.setCard(BankRepository.getInstance().findCard(scid));
        markSuccess(response);
        return response;
    }

    public HistoryResponse getHistory(String cardId, int pageNumber, String fromDate, String toDate, String state) {
        HistoryResponse response = new HistoryResponse();
        // The page number, date strings and state go through unparsed, and no validation is done
        // here.
        response.setHistory(BankRepository.getInstance().getOperations(cardId, pageNumber, fromDate, toDate, state));

        markSuccess(response);
        return response;
    }

    public CardLimitsResponse getLimits(String cardId) {
        CardLimitsResponse response = new CardLimitsResponse();
        response.setLimits(BankRepository.getInstance().getCardLimits(cardId));

        markSuccess(response);
        return response;
    }

    public CardRestrictionsResponse getRestrictions(String cardId) {
        CardRestrictionsResponse response = new CardRestrictionsResponse();
        // Operation types and regions are fetched without the card id, so they come out the same
        // for every card. Only the restrictions list depends on cardId.
        response.setOpTypes(BankRepository.getInstance().getOpTypes());
        response.setRegions(BankRepository.getInstance().getRegions());
        response.setRestrictions(BankRepository.getInstance().getRestrictions(cardId));

        markSuccess(response);
        return response;
    }

    public CardsResponse getCards() {
        CardsResponse response = new CardsResponse();
        response.setCards(BankRepository.getInstance().getCards());

        markSuccess(response);
        return response;
    }

    public CardsNonFinancialResponse getNonFinancialCards() {
        CardsNonFinancialResponse response = new CardsNonFinancialResponse();
        // Assigns the cards field directly, where the other read methods use a setter.
        response.cards = BankRepository.getInstance().getNonFinancialCards();

        markSuccess(response);
        return response;
    }

    /**
     * Appends fifteen cards to the repository's cards list without clearing it: ten REGULAR, two
     * VIRTUAL and three EXTERNAL. A second call adds every card again. Each block declares its own
     * local c, so one block's settings cannot leak into the next.
     */
    void fillTestCards() {

        {
            Card2 c = new Card2();
            // BigDecimal(int) is exact, so this balance is 206206400.
            c.setBalance(new BigDecimal(206206400));
            c.setBrand("VISA_CLASSIC");
            c.setCurrency("RUB");
            c.setEmbossedName("CARD HOLDER1");
            c.setExpDate("201809");
            c.setNumber("455555******0064");
            c.setId("64");
            c.setCategory(REGULAR);
            c.setActive(1);
            c.setStatus(0);
            c.setType(CardType.CREDIT);
            c.setCategory(REGULAR);
            // The linked accounts list comes from Arrays.asList and is fixed-size, so code that
            // adds a linked account to this card gets UnsupportedOperationException.
            c.setLinkedAccounts(Arrays.asList("9","10", "11"));
            // The details list has two entries: a BooleanOutput set to true under
            // card.securityFlags, and a FieldValueHolder under holdAmount whose value is an
            // AmountValue of 1000 RUB.
            List<OperationDetail> details = new ArrayList<>();
            BooleanOutput holdAmount = new BooleanOutput();
            holdAmount.setValue(true);
            holdAmount.setId("card.securityFlags");
            holdAmount.setStereotype("card.securityFlags");
            details.add(holdAmount);
            FieldValueHolder amountFrValue = new FieldValueHolder();
            amountFrValue.setId("holdAmount");
            amountFrValue.setStereotype("card.hold");
            amountFrValue.setLabel("Hold amount");
            AmountValue holdAmountValue = new AmountValue();
            holdAmountValue.setAmount(BigDecimal.valueOf(1000));
            holdAmountValue.setCurrency("RUB");
            amountFrValue.setValue(holdAmountValue);
            details.add(amountFrValue);
            c.setDetails(details);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            // BigDecimal(double) keeps the exact binary value of the double. This literal is a
            // whole number that a double holds exactly, so the balance is 206206222336.
            c.setBalance(new BigDecimal(2.06206222336E11));
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("RUB");
            c.setExpDate("201809");
            c.setNumber("555555******0065");
            // This id is an opaque string, not a number like the other ids, so any lookup by id
            // has to compare ids as strings.
            c.setId("5QHcBkbmHC8b FMGdf0J1rzCAzRRh/xLxg3Foue/G80=");
            c.setActive(0);
            c.setStatus(0);
            c.setType(CardType.CREDIT);
            c.setCategory(REGULAR);
            // Collections.singletonList is immutable, so this card's linked accounts cannot be
            // changed in place.
            c.setLinkedAccounts(Collections.singletonList("832946289364289364"));

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            // This literal is still below 2^53, so the double and the resulting balance are
            // exactly 206206211719168.
            c.setBalance(new BigDecimal(2.06206211719168E14));
            c.setBrand("MASTERCARD_GPN");
            c.setCurrency("EUR");
            c.setExpDate("201809");
            c.setNumber("555555******0066");
            c.setId("66");
            c.setActive(0);
            c.setStatus(0);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            // This value is above 2^53, so BigDecimal receives the nearest double. The balance is
            // that double's exact integer value, which need not match every written digit.
            c.setBalance(new BigDecimal(2.0620621058529663E20));
            c.setBrand("VISA_TM");
            c.setCurrency("USD");
            c.setEmbossedName("CARD HOLDER2");
            c.setExpDate("201809");
            c.setNumber("455555******0067");
            c.setId("67");
            c.setActive(0);
            c.setStatus(0);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            // From here on the balances use BigDecimal(int) and are exact, including the zero
            // balances of cards 69 and 169.
            c.setBalance(new BigDecimal(800));
            c.setBrand("MASTERCARD_STANDARD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******0068");
            c.setId("68");
            c.setActive(1);
            c.setStatus(0);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(0));
            c.setBrand("UNIONPAY_GLAD");
            c.setCurrency("USD");
            c.setEmbossedName("CARD HOLDER3");
            c.setExpDate("201809");
            c.setNumber("355555******0069");
            c.setId("69");
            c.setActive(1);
            c.setStatus(0);
            c.setType(CardType.CREDIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(0));
            c.setBrand("UNIONPAY_GLAD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("355555******0169");
            c.setId("169");
            c.setActive(0);
            c.setStatus(0);
            c.setType(CardType.CREDIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(2));
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******0070");
            c.setId("70");
            c.setActive(1);
            // Cards 70 and 171 have status 99 and cards 71 and 72 have status 12. These are the
            // only nonzero statuses in the set, and card 172 sets no status.
            c.setStatus(99);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(123456));
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******0071");
            c.setId("71");
            c.setActive(1);
            c.setStatus(12);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }

        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(123456));
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******0072");
            c.setId("72");
            c.setActive(1);
            c.setStatus(12);
            c.setType(CardType.DEBIT);
            c.setCategory(REGULAR);

            BankRepository.getInstance().cards.add(c);
        }
        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(2800));
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("EUR");
            c.setExpDate("201809");
            c.setNumber("555555******0170");
            c.setId("170");
            c.setActive(1);
            c.setStatus(0);
            c.setType(CardType.DEBIT);
            // Cards 170 and 171 are the only VIRTUAL cards, and both are active DEBIT cards.
            c.setCategory(VIRTUAL);

            BankRepository.getInstance().cards.add(c);
        }
        {
            Card2 c = new Card2();
            c.setBalance(new BigDecimal(202800));
            c.setBrand("VISA_CLASSIC");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******0171");
            c.setId("171");
            c.setActive(1);
            c.setStatus(99);
            c.setType(CardType.DEBIT);
            c.setCategory(VIRTUAL);

            BankRepository.getInstance().cards.add(c);
        }
        {
            // Sets only number, id, active and category. Balance, brand, currency, expiry, status
            // and type stay at Card2's defaults.
            Card2 c = new Card2();
            c.setNumber("555555******0172");
            c.setId("172");
            c.setActive(1);
            c.setCategory(EXTERNAL);

            BankRepository.getInstance().cards.add(c);
        }
        {
            // This EXTERNAL card has a brand, currency and expiry but no balance, type or embossed
            // name.
            Card2 c = new Card2();
            c.setBrand("MASTERCARD_GOLD");
            c.setCurrency("USD");
            c.setExpDate("201809");
            c.setNumber("555555******4526");
            c.setId("173");
            c.setCategory(EXTERNAL);
            c.setStatus(0);
            c.setActive(1);

            BankRepository.getInstance().cards.add(c);
        }
        {
            // This card sets no brand, currency or balance, only expiry, number, id, category,
            // status and active.
            Card2 c = new Card2();
            c.setExpDate("201809");
            c.setNumber("444444******9871");
            c.setId("175");
            c.setCategory(EXTERNAL);
            c.setStatus(0);
            c.setActive(1);

            BankRepository.getInstance().cards.add(c);
        }
    }

    /**
     * Creates one ItemGroup per card stored at call time, titled with the card id and holding ten
     * CardLimit entries, and appends each group to cardLimits. With no cards it adds nothing, so
     * it must follow fillTestCards, and a second call appends a second group for every card.
     */
    void buildCardLimits() {

        for (Card2 card : BankRepository.getInstance().cards) {
            // New CardLimit objects are built on every pass of the loop, so changing one card's
            // limit object leaves every other card's limits untouched.
            ItemGroup items = new ItemGroup();
            items.title = card.getId();
            items.items = new ArrayList<>();

            {
                // INTERNAL:1 occurs three times in each group, and count_day_limit,
                // money_month_limit and money_day_limit occur twice each. Any lookup by uid within
                // one group can therefore see more than one match.
                CardLimit d = new CardLimit(1,0, new BigDecimal(60000),0);
                d.setCurrency("RUB");
                d.setDescription(null);
                d.setName("The daily limit of the amount of transfers between cards (permanent)");
                d.setUid("INTERNAL:1");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(1);
                // Only this first entry is marked permanent.
                d.setPermanent(1);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(1,0, new BigDecimal(60000),0);
                d.setCurrency("RUB");
                d.setDescription(null);
                d.setName("The daily limit of the amount of transfers between cards");
                d.setUid("INTERNAL:1");
                d.setUsedAmount(new BigDecimal(0));
                // This entry and its repeat further down are the only two with changeable 0; every
                // other entry in the group has changeable 1.
                d.setChangeable(0);

                items.items.add(d);
            }

            {
                // The count-based entries pass null for the BigDecimal constructor argument and
                // also set currency and used amount to null, so code reading these fields must
                // allow null.
                CardLimit d = new CardLimit(0,1,null,999999999);
                d.setCurrency(null);
                d.setDescription("Daily limit the number of transactions on card");
                d.setName("Daily limit");
                d.setUid("EXTERNAL:count_day_limit");
                d.setUsedAmount(null);
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                // The value is passed as a long, so the BigDecimal is exactly 999999999999 with no
                // double rounding.
                CardLimit d = new CardLimit(1,0, new BigDecimal(999999999999L),0);
                d.setCurrency("USD");
                d.setDescription("Monthly card limit transactions");
                d.setName("Monthly limit");
                d.setUid("EXTERNAL:money_month_limit");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                // This entry and its repeat further down are the only ones built with 1 in both of
                // the first two constructor arguments.
                CardLimit d = new CardLimit(1,1, new BigDecimal(60000),0);
                d.setCurrency("RUB");
                d.setDescription("Daily card limit transactions");
                d.setName("Daily limit");
                d.setUid("EXTERNAL:money_day_limit");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(1,0, new BigDecimal(60000),0);
                d.setCurrency("RUB");
                d.setDescription(null);
                d.setName("The daily limit of the amount of transfers between cards");
                d.setUid("INTERNAL:1");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(0);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(0,1,null,999999999);
                d.setCurrency(null);
                d.setDescription("Daily limit the number of transactions on card");
                d.setName("Daily limit");
                d.setUid("EXTERNAL:count_day_limit");
                d.setUsedAmount(null);
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(1,0, new BigDecimal(999999999999L),0);
                d.setCurrency("USD");
                d.setDescription("Monthly card limit transactions");
                d.setName("Monthly limit");
                d.setUid("EXTERNAL:money_month_limit");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(1,1, new BigDecimal(60000),0);
                d.setCurrency("RUB");
                d.setDescription("Daily card limit transactions");
                d.setName("Daily limit");
                d.setUid("EXTERNAL:money_day_limit");
                d.setUsedAmount(new BigDecimal(0));
                d.setChangeable(1);

                items.items.add(d);
            }

            {
                CardLimit d = new CardLimit(1,0, new BigDecimal(200000),0);
                d.setCurrency("USD");
                d.setDescription("Limit for one transaction");
                d.setName("Transaction limit");
                d.setUid("EXTERNAL:one_transaction_limit");
                // The per-transaction entry sets no used amount, so that field keeps CardLimit's
                // default. It is also the only entry that calls setPerTransaction.
                d.setChangeable(1);
                d.setPerTransaction(1);

                items.items.add(d);
            }

            // Groups are appended in the order of the cards list, so the n-th group belongs to the
            // n-th card stored when this ran.
            BankRepository.getInstance().cardLimits.add(items);
        }

    }
}
