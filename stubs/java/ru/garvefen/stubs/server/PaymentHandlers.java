// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// Dynamic (multi-step) payment providers: state fines found by a government search, and a car
// insurance policy whose form uses every field kind. Each call of dynamic/payments/step is one step.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.stubs.server.BankServer.ApiError;
import ru.garvefen.stubs.server.BankServer.Req;
import ru.garvefen.stubs.server.BankState.Category;
import ru.garvefen.stubs.server.BankState.Product;
import ru.garvefen.stubs.server.BankState.Provider;
import ru.garvefen.stubs.server.BankState.Saved;

/**
 * Serves the steps of the dynamic providers "501" (state fines: search, charge list, confirmation,
 * result; "not found" and "already paid" answers) and "502" (car insurance: one form with text,
 * card number, phone, date, month-year, select, amount, money source and a checkbox output, then
 * confirmation and result). Other providers' steps go to the handler registered before.
 */
final class PaymentHandlers {

    static final String FINES = "501", INSURANCE = "502";

    /** A charge the treasury holds for the customer: a fine with its discount, or a state fee. */
    static final class Charge {
        final String uin, kind, name, date, licence, certificate, surname;
        final BigDecimal amount, fullAmount;
        boolean paid;

        Charge(String uin, String kind, String name, String date, String amount, String fullAmount,
               String licence, String certificate, String surname) {
            this.uin = uin;
            this.kind = kind;
            this.name = name;
            this.date = date;
            this.amount = BankState.dec(amount);
            this.fullAmount = fullAmount == null ? null : BankState.dec(fullAmount);
            this.licence = licence;
            this.certificate = certificate;
            this.surname = surname;
        }
    }

    private final BankServer server;
    private final BankState state;
    private final List<Charge> charges = new ArrayList<>();
    private final Map<String, String> policies = new LinkedHashMap<>();

    PaymentHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
        charges.add(new Charge("18810177230000012345", "fine", "Speeding, Moscow ring road", "20261201000000", "250.00", "500.00",
                "7701123456", "77XX654321", "Demo"));
        charges.add(new Charge("18810177230000067890", "fine", "Parking on a crossing", "20261120000000", "1500.00", null,
                "7701123456", "77XX654321", "Demo"));
        charges.add(new Charge("32210177230000011111", "fee", "Driving licence replacement", "20261205000000", "2000.00", null,
                "7701123456", "77XX654321", "Demo"));
        Charge paid = new Charge("18810177230000099999", "fine", "Red light, Tverskaya", "20261015000000", "500.00", null,
                "7701999999", "77XX000000", "Other");
        paid.paid = true;
        charges.add(paid);
    }

    void register() {
        category("5", "Government services", "cat_government");
        provider(FINES, "5", "State fines and fees");
        category("6", "Insurance", "cat_insurance");
        provider(INSURANCE, "6", "Northwind Insurance");
        BankServer.Handler others = server.handler("dynamic/payments/step");
        server.route("dynamic/payments/step", false, r -> {
            JsonNode body = r.body == null ? BankServer.JSON.createObjectNode() : r.body;
            String pid = body.path("pid").asText("");
            if (FINES.equals(pid)) {
                return fines(r, body.path("parameters"));
            }
            if (INSURANCE.equals(pid)) {
                return insurance(r, body.path("parameters"));
            }
            return others.handle(r);
        });
    }

    private void category(String cid, String name, String image) {
        Category c = new Category();
        c.cid = cid;
        c.name = name;
        c.image = image;
        state.categories.add(c);
    }

    private void provider(String pid, String cid, String name) {
        Provider p = new Provider();
        p.pid = pid;
        p.cid = cid;
        p.name = name;
        p.image = "prov" + pid;
        p.scenario = "dynamic";
        state.providers.add(p);
    }

    // ---- state fines -------------------------------------------------------------------------

    private Object fines(Req r, JsonNode in) {
        if (text(in, "source") != null || in.has("source")) {
            return payCharge(r, charge(text(in, "charge")), in.get("source"));
        }
        if (text(in, "fine") != null || text(in, "fee") != null) {
            Charge c = charge(text(in, "fine") != null ? text(in, "fine") : text(in, "fee"));
            return confirmation(c);
        }
        String uin = text(in, "uin");
        String licence = text(in, "licence"), certificate = text(in, "certificate"), surname = text(in, "surname");
        if (uin == null && (licence == null || certificate == null || surname == null)) {
            return step("dataCapture", "government_search", List.of(
                    input("uin", "Payment identifier (UIN)", "20 digits from the notice"),
                    input("licence", "Driving licence number", null),
                    input("certificate", "Vehicle registration certificate", null),
                    input("surname", "Surname", null)));
        }
        List<Charge> found = new ArrayList<>();
        for (Charge c : charges) {
            boolean match = uin != null ? c.uin.equals(uin.trim())
                    : c.licence.equals(licence.trim()) && c.certificate.equalsIgnoreCase(certificate.trim())
                    && c.surname.equalsIgnoreCase(surname.trim());
            if (match && uin != null && c.paid) {
                throw new ApiError(BankServer.NOT_FOUND, "The charge " + c.uin + " has already been paid");
            }
            if (match && !c.paid) {
                found.add(c);
            }
        }
        if (found.isEmpty()) {
            return step("dataCapture", "government_not_found", List.of(
                    output("message", null, "No unpaid charges were found. Check the details and search again.")));
        }
        return step("dataCapture", "government_path_selection", List.of(
                select("fine", "Fines", found, "fine"), select("fee", "State fees", found, "fee")));
    }

    private Charge charge(String uin) {
        for (Charge c : charges) {
            if (c.uin.equals(uin)) {
                return c;
            }
        }
        throw new ApiError(BankServer.NOT_FOUND, "Charge not found");
    }

    private Object confirmation(Charge c) {
        if (c.paid) {
            throw new ApiError(BankServer.NOT_FOUND, "The charge " + c.uin + " has already been paid");
        }
        List<Object> fields = new ArrayList<>();
        fields.add(m("id", "charge", "type", "hidden", "class", "input", "value", c.uin));
        fields.add(m("id", "source", "type", "storage", "class", "input", "label", "Pay from", "required", true,
                "defaultValue", "card:" + state.cards.get(0).id, "storageOpts", m("cardsAllowed", true, "accountsAllowed", true)));
        fields.add(m("id", "amount", "type", "money", "class", "output", "label", "Amount",
                "value", m("amount", c.amount, "currency", "RUB")));
        if (c.fullAmount != null) {
            fields.add(m("id", "fullAmount", "type", "money", "class", "output", "stereotype", "discount",
                    "label", "Without discount", "value", m("amount", c.fullAmount, "currency", "RUB")));
            fields.add(m("id", "note", "type", "string", "class", "output", "stereotype", "discount",
                    "value", "50% discount when paid within 20 days"));
        }
        fields.add(output("name", "Charge", c.name));
        fields.add(output("uin", "UIN", c.uin));
        return step("dataCapture", "confirmation", fields);
    }

    private Object payCharge(Req r, Charge c, JsonNode source) {
        if (c.paid) {
            throw new ApiError(BankServer.NOT_FOUND, "The charge " + c.uin + " has already been paid");
        }
        Product p = source(source);
        String authid = debit(r, p, c.amount, "RUB", "Payment: " + c.name, FINES, Map.of("uin", c.uin));
        c.paid = true;
        return step("finish", "result", List.of(
                output("status", null, "Payment completed"),
                output("name", "Charge", c.name),
                output("amount", "Amount", c.amount.toPlainString() + " RUB"),
                output("authid", null, "Authorization code " + authid)));
    }

    // ---- car insurance ---------------------------------------------------------------------

    private Object insurance(Req r, JsonNode in) {
        if (in.hasNonNull("policyRef")) {
            String ref = in.get("policyRef").asText();
            String[] p = policies.get(ref) == null ? null : policies.get(ref).split("\\|");
            if (p == null) {
                throw new ApiError(BankServer.NOT_FOUND, "Policy not found");
            }
            Product src = state.product(p[0]);
            String authid = debit(r, src, new BigDecimal(p[1]), p[2], "Payment: car insurance " + ref, INSURANCE, Map.of("policy", ref));
            policies.remove(ref);
            return step("finish", "result", List.of(
                    output("status", null, "Policy paid"),
                    output("policy", "Policy", ref),
                    output("amount", "Amount", p[1] + " " + p[2]),
                    output("authid", null, "Authorization code " + authid)));
        }
        if (!in.has("holder")) {
            return step("dataCapture", null, insuranceForm());
        }
        List<Object> errors = new ArrayList<>();
        String card = text(in, "card") == null ? "" : text(in, "card").replaceAll("\\s", "");
        if (!luhn(card)) {
            errors.add(m("id", "card", "message", "Wrong card number"));
        }
        String phone = text(in, "phone") == null ? "" : text(in, "phone").replaceAll("\\D", "");
        if (phone.length() != 11) {
            errors.add(m("id", "phone", "message", "Enter the phone number with its country code"));
        }
        Date start = parse(text(in, "startDate"), "yyyy-MM-dd");
        if (start == null || start.getTime() < System.currentTimeMillis() - 24 * 3600_000L) {
            errors.add(m("id", "startDate", "message", "The policy cannot start in the past"));
        }
        if (!List.of("basic", "full").contains(String.valueOf(text(in, "plan")))) {
            errors.add(m("id", "plan", "message", "Choose a plan"));
        }
        JsonNode amount = in.path("amount");
        BigDecimal sum = amount.path("amount").isNumber() ? amount.path("amount").decimalValue() : BigDecimal.ZERO;
        if (sum.signum() <= 0) {
            errors.add(m("id", "amount", "message", "Enter an amount above zero"));
        }
        if (!errors.isEmpty()) {
            throw new ApiError(BankServer.VALIDATION, "Check the fields", m("details", errors));
        }
        Product src = source(in.get("source"));
        String currency = amount.path("currency").asText("RUB");
        String ref = "NI-" + state.nextId();
        policies.put(ref, src.id + "|" + BankState.dec(sum.toPlainString()).toPlainString() + "|" + currency);
        return step("dataCapture", null, List.of(
                m("id", "policyRef", "type", "hidden", "class", "input", "value", ref),
                output("holder", "Policy holder", text(in, "holder")),
                output("plan", "Plan", "full".equals(text(in, "plan")) ? "Full cover" : "Basic cover"),
                output("total", "Amount", BankState.dec(sum.toPlainString()).toPlainString() + " " + currency),
                m("id", "accident", "type", "boolean", "class", "output", "label", "Accident cover", "value", "full".equals(text(in, "plan")))));
    }

    private List<Object> insuranceForm() {
        return List.of(
                m("id", "holder", "type", "string", "class", "input", "label", "Policy holder", "required", true),
                m("id", "card", "type", "string", "class", "input", "stereotype", "cardNumber", "label", "Card for refunds", "required", true),
                m("id", "phone", "type", "string", "class", "input", "stereotype", "phone", "label", "Phone", "required", true),
                m("id", "startDate", "type", "datetime", "class", "input", "label", "Policy start", "pattern", "yyyy-MM-dd",
                        "required", true, "defaultValue", new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
                m("id", "licenceExpiry", "type", "datetime", "class", "input", "stereotype", "cardExpDate", "label", "Licence valid until",
                        "pattern", "MM.yyyy", "required", true, "defaultValue", "12.2030"),
                m("id", "plan", "type", "select", "class", "input", "label", "Plan", "required", true, "placeholder", "Choose a plan", "selectionList", List.of(
                        m("value", "basic", "label", "Basic cover"), m("value", "full", "label", "Full cover"))),
                m("id", "amount", "type", "money", "class", "input", "label", "Premium", "required", true,
                        "moneyOpts", m("currencyEditable", true, "defaultCurrency", "RUB", "availableCurrencies", "RUB,USD")),
                m("id", "source", "type", "storage", "class", "input", "label", "Pay from", "required", true,
                        "defaultValue", "card:" + state.cards.get(0).id, "storageOpts", m("cardsAllowed", true, "accountsAllowed", true)),
                m("id", "terms", "type", "boolean", "class", "output", "label", "Terms of insurance accepted", "value", true));
    }

    private static boolean luhn(String digits) {
        if (!digits.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- money -------------------------------------------------------------------------------

    /** The card or account of a storage value: {"card": id, "account": id} or "card:id" / "account:id". */
    private Product source(JsonNode value) {
        String id = null;
        if (value != null && value.isObject()) {
            id = value.hasNonNull("card") ? value.get("card").asText() : value.path("account").asText(null);
        } else if (value != null && value.isTextual()) {
            id = value.asText().replaceFirst("^(card|account):", "").replaceFirst("\\[.*$", "");
        }
        Product p = state.product(id);
        if (p == null || "external".equals(p.category)) {
            throw new ApiError(BankServer.VALIDATION, "Choose a card or account",
                    m("details", List.of(m("id", "source", "message", "Choose a card or account"))));
        }
        return p;
    }

    /** Takes the amount from the card or account, writes its history and a recent operation. */
    private String debit(Req r, Product p, BigDecimal amount, String currency, String title, String pid, Map<String, String> params) {
        if (p.isCard() && (p.status != 0 || p.active == 0)) {
            throw new ApiError(BankServer.DECLINED, "The card cannot pay: " + p.title());
        }
        BigDecimal debit = state.convert(amount, currency, p.currency);
        if (debit.compareTo(p.balance) > 0) {
            throw new ApiError(BankServer.DECLINED, "Insufficient funds on " + p.title());
        }
        p.balance = p.balance.subtract(debit);
        BankState.Record rec = state.record(p, debit.negate(), p.currency, "Payment", title, "processed");
        rec.businessType = "PURCHASE";
        Saved s = state.saved("payment", p.id, p.isCard() ? 1 : 2, null, 0, amount.toPlainString(), currency);
        s.description = title;
        s.record = rec;
        state.recent.add(0, s);
        state.inbox("Operation completed", title + ", " + amount.toPlainString() + " " + currency);
        return String.format("%06d", state.random.nextInt(1_000_000));
    }

    // ---- step json ---------------------------------------------------------------------------

    private static String text(JsonNode in, String id) {
        JsonNode v = in.get(id);
        return v == null || v.isNull() || v.asText().trim().isEmpty() ? null : v.asText();
    }

    private static Map<String, Object> step(String type, String stereotype, List<Object> fields) {
        return m("result", 0, "step", m("type", type, "stereotype", stereotype, "fields", fields));
    }

    private static Map<String, Object> input(String id, String label, String description) {
        return m("id", id, "type", "string", "class", "input", "label", label, "description", description);
    }

    private static Map<String, Object> output(String id, String label, String value) {
        return m("id", id, "type", "string", "class", "output", "label", label, "value", value);
    }

    /** A select of the found charges of one kind; each label is the JSON the app's list reads. */
    private static Map<String, Object> select(String id, String label, List<Charge> found, String kind) {
        List<Object> items = new ArrayList<>();
        for (Charge c : found) {
            if (c.kind.equals(kind)) {
                Map<String, Object> json = m("amount", c.amount, "currency", "RUB", "date", c.date, "name", c.name);
                if (c.fullAmount != null) {
                    json.put("oldAmount", c.fullAmount);
                }
                try {
                    items.add(m("value", c.uin, "label", BankServer.JSON.writeValueAsString(json)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return m("id", id, "type", "select", "class", "input", "label", label, "selectionList", items);
    }
}
