// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// Money operations: transfers, repayments, payments (check -> execute -> complete), recent
// operations and templates, SMS confirmation, payment catalogue and dynamic payment steps.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;
import static ru.garvefen.stubs.server.BankServer.ok;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.stubs.server.BankServer.ApiError;
import ru.garvefen.stubs.server.BankServer.Req;
import ru.garvefen.stubs.server.BankState.Category;
import ru.garvefen.stubs.server.BankState.Limit;
import ru.garvefen.stubs.server.BankState.Op;
import ru.garvefen.stubs.server.BankState.Param;
import ru.garvefen.stubs.server.BankState.Product;
import ru.garvefen.stubs.server.BankState.Provider;
import ru.garvefen.stubs.server.BankState.Saved;

final class OperationHandlers {

    static final int EXTERNAL_CARD = 11;
    /** Execute result: the card outside the bank asks for 3-D Secure (the app opens Secure3dActivity). */
    static final int SECURE3D = 129;

    /** The bank directory: BIC, correspondent account, name. */
    static final String[][] BANKS = {{"044525225", "30101810400000000225", "Northwind Bank"}, {"044525593", "30101810200000000593", "Contoso Bank"},
            {"044030653", "30101810500000000653", "Fabrikam Bank"}, {"045004641", "30101810500000000641", "Litware Bank"},
            {"044525974", "30101810145250000974", "Tailspin Bank"}};

    private final BankServer server;
    private final BankState state;
    /** The scratch card code (its number on the card) each operation confirmed by scratch code asks for. */
    private final Map<String, String> scratchIds = new java.util.HashMap<>();
    /** 3-D Secure: the PaReq sent out and the PaRes the ACS page gave, by transRef (the MD). */
    private final Map<String, String> paReqs = new java.util.HashMap<>(), paRess = new java.util.HashMap<>();

    OperationHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("transferCheck", false, r -> checkResponse(register(fromRequest(r, "transfer"))));
        server.route("repaymentCheck", false, r -> checkResponse(register(fromRequest(r, "repayment"))));
        server.route("paymentCheck", false, r -> checkResponse(register(fromRequest(r, "payment"))));
        server.route("transferExec", false, r -> exec(r, "transfer"));
        server.route("repaymentExec", false, r -> exec(r, "repayment"));
        server.route("paymentExec", false, r -> exec(r, "payment"));
        for (String p : new String[]{"transfers/complete", "repayment/complete", "payment/complete",
                "template/complete", "recentOperations/complete"}) {
            server.route(p, false, this::complete);
        }
        server.route("recentOperations", false, this::recentList);
        server.route("recentOperations/check", false, r -> checkResponse(register(fromSaved(find(state.recent, r.need("uid")), r))));
        server.route("recentOperations/exec", false, r -> execSaved(r, state.recent));
        server.route("recentOperations/delete", false, r -> {
            find(state.recent, r.need("uid")).hidden = true;
            return ok();
        });
        server.route("templates", false, r -> m("result", 0, "page", 1, "operations", savedJson(state.templates, null, 1)));
        server.route("templates/check", false, r -> checkResponse(register(fromSaved(find(state.templates, r.need("uid")), r))));
        server.route("templates/exec", false, r -> execSaved(r, state.templates));
        server.route("templates/save", false, this::saveTemplate);
        server.route("templates/change", false, this::renameTemplate);
        server.route("templates/delete", false, r -> {
            state.templates.remove(find(state.templates, r.need("uid")));
            return ok();
        });
        server.route("getOTP", false, this::otp);
        server.route("getConfirmationStrategies", false, this::strategies);
        server.route("paymentCategories", false, this::categories);
        server.route("paymentProviders", false, this::providers);
        server.route("dynamic/payments/step", false, this::dynamicStep);
        server.route("card/link", false, this::linkCard);
        server.route("acs", true, this::acsPage);
        // In 3-D Secure the TermUrl is the merchant's page that takes the posted MD and PaRes to
        // finish authorization; this stub ignores what is posted here and always returns the same
        // fixed page, leaving the PaRes check to complete.
        server.route("acs/term", true, r -> new BankServer.Raw("text/html;charset=UTF-8",
                "<html><body>Card holder authenticated</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        server.route("send/mail", false, this::sendMail);
        server.route("dictionary/content", true, this::dictionary);
    }

    // ---- building operations ---------------------------------------------------------------

    private static String currency(String c) {
        return c == null ? null : "RUR".equals(c) ? "RUB" : c.toUpperCase(Locale.ROOT);
    }

    private static BigDecimal positive(BigDecimal a) {
        if (a == null || a.signum() <= 0) {
            throw new ApiError(BankServer.DECLINED, "Enter an amount above zero");
        }
        return a.setScale(2, RoundingMode.HALF_UP);
    }

    private Product own(String id) {
        Product p = state.product(id);
        if (p == null || "external".equals(p.category)) {
            throw new ApiError(BankServer.NOT_FOUND, "Card or account not found: " + id);
        }
        return p;
    }

    /** An operation from the parameters the app sends to the check and execute calls. */
    private Op fromRequest(Req r, String kind) {
        Op op = new Op();
        op.kind = kind;
        op.amount = positive(r.money("amount"));
        op.currency = currency(r.need("currency"));
        op.sourceType = r.integer("sourceType") == null ? 0 : r.integer("sourceType");
        Map<String, String> secure = r.prefixed("secure.");
        // A card entered by hand has no id: its number comes among the secure parameters.
        op.sourceId = op.sourceType == EXTERNAL_CARD && secure.containsKey("cardNumber") ? r.str("sourceId") : r.need("sourceId");
        if (op.sourceType == EXTERNAL_CARD) {
            if (secure.containsKey("cardNumber")) {
                op.sourceId = secure.get("cardNumber").replaceAll("\\D", "");
            }
        } else {
            op.source = own(op.sourceId);
        }
        op.params.putAll(r.prefixed("param."));
        op.dyn.putAll(r.prefixed("dynParam."));
        op.strategy = r.str("confirmationStrategy");
        if ("payment".equals(kind)) {
            Provider p = state.provider(r.need("pid"));
            op.pid = p.pid;
            validate(p, op.params);
        } else {
            op.targetType = r.integer("targetType") == null ? 0 : r.integer("targetType");
            op.targetId = r.str("targetId");
            if (op.targetType == EXTERNAL_CARD && secure.containsKey("targetCardNumber")) {
                op.targetId = secure.get("targetCardNumber");
            }
            setTarget(op);
            op.fullName = r.str("fullName");
            checkDetails(op);
            op.memo = r.str("memo");
            op.flags = r.integer("flags") == null ? 0 : r.integer("flags");
            op.subtype = r.integer("operationSubtype") == null ? 0 : r.integer("operationSubtype");
        }
        fee(op);
        return op;
    }

    private void setTarget(Op op) {
        op.target = state.product(op.targetId);
        if (op.target == null && op.targetType == 2) {
            op.target = state.clientAccounts.stream().filter(a -> a.number.equals(op.targetId)).findFirst().orElse(null);
        }
        if (op.target == null && op.targetType == EXTERNAL_CARD && (op.targetId == null || !luhn(op.targetId))) {
            throw new ApiError(BankServer.DECLINED, "Wrong recipient card number");
        }
        if (op.target == null && (op.targetType == 1 || op.targetType == 2)) {
            throw new ApiError(BankServer.NOT_FOUND, "Recipient card or account not found");
        }
        if (op.target == null && op.targetId == null && "repayment".equals(op.kind)) {
            throw new ApiError(BankServer.NOT_FOUND, "Choose the loan to repay");
        }
        if (op.target != null && op.target == op.source) {
            throw new ApiError(BankServer.DECLINED, "Choose a different card or account to transfer to");
        }
        if (op.target == null && op.targetId == null && op.source == null) {
            throw new ApiError(BankServer.DECLINED, "Choose where to transfer the money");
        }
    }

    /** Transfers leaving the bank cost 1%; everything between the customer's products is free. */
    private void fee(Op op) {
        boolean external = "payment".equals(op.kind) ? false : op.target == null || "external".equals(op.target.category);
        op.fee = external && op.source != null
                ? op.amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP) : BankState.dec("0");
    }

    private void validate(Provider p, Map<String, String> params) {
        for (Param def : p.params) {
            String v = params.get(def.id);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(BankServer.DECLINED, "Fill in: " + def.name);
            }
            String digits = v.replaceAll("\\D", "");
            boolean bad = false;
            if ("DIGITS".equals(def.type) || "PHONE".equals(def.type)) {
                String d = "PHONE".equals(def.type) && digits.length() == 11 ? digits.substring(1) : digits;
                bad = "DIGITS".equals(def.type) && !v.trim().matches("\\d+")
                        || def.min > 0 && d.length() < def.min || def.max > 0 && d.length() > def.max;
            } else if ("STRING".equals(def.type)) {
                bad = def.min > 0 && v.length() < def.min || def.max > 0 && v.length() > def.max;
            } else if ("SELECT".equals(def.type)) {
                bad = def.selection.stream().noneMatch(s -> s[0].equals(v));
            } else if ("MONTH_YEAR".equals(def.type)) {
                bad = !v.trim().matches("\\d{2}\\.\\d{4}");
            }
            if (bad) {
                throw new ApiError(BankServer.DECLINED, "Wrong value: " + def.name);
            }
        }
    }

    private Saved find(List<Saved> list, String uid) {
        for (Saved s : list) {
            if (s.uid.equals(uid) && !s.hidden) {
                return s;
            }
        }
        throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
    }

    /** An operation repeating a recent one or a template; amount and currency may be changed. */
    private Op fromSaved(Saved s, Req r) {
        Op op = new Op();
        op.kind = s.kind;
        op.amount = r.money("amount") != null ? positive(r.money("amount")) : s.amount;
        op.currency = r.str("currency") != null ? currency(r.str("currency")) : s.currency;
        op.sourceType = s.sourceType;
        op.sourceId = s.sourceId;
        op.source = own(s.sourceId);
        op.pid = s.pid;
        op.params.putAll(s.params);
        op.dyn.putAll(r.prefixed("dynParam."));
        op.strategy = r.str("confirmationStrategy");
        op.targetType = s.targetType;
        op.targetId = s.targetId;
        op.fullName = s.fullName;
        op.memo = s.memo;
        op.flags = s.flags;
        op.subtype = s.subtype;
        if (!"payment".equals(s.kind)) {
            setTarget(op);
        }
        fee(op);
        return op;
    }

    private Op register(Op op) {
        if (op.source != null) {
            available(op);
        }
        op.transRef = state.nextId();
        if (op.strategy == null) {
            op.strategy = "otp";
        }
        if ("scratch".equals(op.strategy)) {
            scratch(op);
        }
        if (isOtp(op)) {
            op.code = send(op);
        }
        state.ops.put(op.transRef, op);
        return op;
    }

    private static boolean isOtp(Op op) {
        return "otp".equals(op.strategy) || "otp_by_email".equals(op.strategy);
    }

    private String what(Op op) {
        return op.kind + " of " + op.amount.toPlainString() + " " + op.currency;
    }

    private String targetTitle(Op op) {
        if ("payment".equals(op.kind)) {
            return state.provider(op.pid).name;
        }
        if (op.target != null) {
            return op.target.title();
        }
        if (op.targetId == null && op.params.get("Receiver") != null) {
            return op.params.get("Receiver");
        }
        String t = op.targetId == null ? "" : op.targetId;
        return t.length() > 4 ? "*" + t.substring(t.length() - 4) : t;
    }

    private List<Object> details(Op op) {
        List<Object> d = new ArrayList<>();
        d.add(m("type", "string", "id", "source", "label", "From",
                "value", op.source != null ? op.source.title() : "Card *" + last4(op.sourceId)));
        d.add(m("type", "string", "id", "target", "label", "payment".equals(op.kind) ? "Provider" : "To", "value", targetTitle(op)));
        if ("payment".equals(op.kind)) {
            for (Param p : state.provider(op.pid).params) {
                d.add(m("type", "string", "id", p.id, "label", p.name, "value", op.params.get(p.id)));
            }
        }
        d.add(m("type", "money", "id", "amount", "label", "Amount", "value", m("amount", op.amount, "currency", op.currency)));
        d.add(m("type", "money", "id", "fee", "label", "Fee", "value", m("amount", op.fee, "currency", op.currency)));
        return d;
    }

    private static String last4(String s) {
        return s == null || s.length() < 4 ? String.valueOf(s) : s.substring(s.length() - 4);
    }

    private Object checkResponse(Op op) {
        Map<String, Object> out = m("result", 0, "transRef", op.transRef, "fee", op.fee, "currency", op.currency,
                "details", details(op), "confirmReq", confirmReq(op), "otpreq", isOtp(op) ? 1 : 0,
                "otpref", isOtp(op) ? op.transRef : null);
        if ("301".equals(op.pid)) {
            out.put("dynamicParameters", List.of(m("id", "debt", "label", "Amount due", "value", "1540.00", "visible", true)));
        }
        return out;
    }

    // ---- confirmation choice and transfer details ----------------------------------------

    /**
     * The confirmation types offered for an operation, by its amount in roubles: below 100 RUB
     * the customer's agreement is enough; from 100 RUB the customer picks one of the means the bank
     * gave: a one-time code by SMS or by e-mail, the login password or a code of the scratch card.
     */
    private Object strategies(Req r) {
        BigDecimal amount = r.money("amount");
        String cur = currency(r.str("currency"));
        boolean small = amount != null && cur != null && state.convert(amount, cur, "RUB").compareTo(new BigDecimal("100")) < 0;
        return m("result", 0, "confirmationStrategies",
                small ? List.of("agreement") : List.of("otp", "password", "otp_by_email", "scratch"));
    }

    /** What the confirmation asks for (model.ConfirmRequest): the agreement text, the scratch code's number. */
    private Map<String, Object> confirmReq(Op op) {
        return m("type", op.strategy, "agreementInfo", "agreement".equals(op.strategy)
                        ? "I agree to " + what(op) + " to " + targetTitle(op) : null,
                "scardNum", "scratch".equals(op.strategy) ? state.scratchCard : null,
                "scodeId", "scratch".equals(op.strategy) ? scratchIds.get(op.transRef) : null);
    }

    /** Picks the scratch card code the operation asks for; a card whose codes are all used is refused. */
    private void scratch(Op op) {
        if (state.scratchUsed.size() >= state.scratchCodes.size()) {
            throw new ApiError(BankServer.NO_SCRATCH_CARD, "You have no active scratch card");
        }
        int n;
        do {
            n = 1 + state.random.nextInt(state.scratchCodes.size());
        } while (state.scratchUsed.contains(n));
        state.scratchUsed.add(n);
        scratchIds.put(op.transRef, String.valueOf(n));
    }

    /** A one-time code by SMS, or by e-mail for the otp_by_email type. */
    private BankState.Code send(Op op) {
        if (!"otp_by_email".equals(op.strategy)) {
            return state.sendCode(what(op));
        }
        BankState.Code code = new BankState.Code(String.format("%06d", state.random.nextInt(1_000_000)));
        state.lastMailCode = code.value;
        state.mailsSent.add("To " + state.customer.email + ": " + code.value + " is your code for " + what(op));
        return code;
    }

    /**
     * Transfers by bank details (param.type "fiz", "jur", "budget"): the recipient's name, a
     * 20-digit account, a BIC of the bank directory and valid tax ids (a legal entity's and the
     * budget recipient's are required; the budget payer's is a person's 12-digit one). The Russian
     * forms (param.type "ru_individuals", "ru_legals", "ru_budget") send the name as fullName.
     * The form for a person at a bank in Kazakhstan ("fiz" with param.id "1") has its own account, BIC and IIN rules.
     */
    private void checkDetails(Op op) {
        String type = op.params.get("type");
        if (type == null || op.targetType != 0) {
            return;
        }
        type = Map.of("ru_individuals", "fiz", "ru_legals", "jur", "ru_budget", "budget").getOrDefault(type, type);
        if (blank(op.params.get("Receiver")) && blank(op.fullName)) {
            throw new ApiError(BankServer.DECLINED, "Enter the recipient");
        }
        if ("fiz".equals(op.params.get("type")) && "1".equals(op.params.get("id"))) {
            // the form for a bank in Kazakhstan (form version "1"): an IBAN, a SWIFT code, a 12-digit IIN or BIN
            if (!String.valueOf(op.params.get("ReceiverAccount")).matches("KZ\\d{2}[0-9A-Z]{16}")) {
                throw new ApiError(BankServer.DECLINED, "The recipient's IBAN is KZ and 18 more characters");
            }
            if (!String.valueOf(op.params.get("ReceiverBankBIC")).matches("[A-Z]{6}[0-9A-Z]{2}([0-9A-Z]{3})?")) {
                throw new ApiError(BankServer.DECLINED, "Unknown bank BIC: " + op.params.get("ReceiverBankBIC"));
            }
            if (!String.valueOf(op.params.get("ReceiverINN")).matches("\\d{12}")) {
                throw new ApiError(BankServer.DECLINED, "The recipient's IIN or BIN has 12 digits");
            }
            return;
        }
        if (!String.valueOf(op.params.get("ReceiverAccount")).matches("\\d{20}")) {
            throw new ApiError(BankServer.DECLINED, "The recipient's account has 20 digits");
        }
        String bic = op.params.get("ReceiverBankBIC");
        if (java.util.Arrays.stream(BANKS).noneMatch(b -> b[0].equals(bic))) {
            throw new ApiError(BankServer.DECLINED, "Unknown bank BIC: " + bic);
        }
        String inn = op.params.get("ReceiverINN");
        if ((!"fiz".equals(type) || !blank(inn)) && !taxId(inn)) {
            throw new ApiError(BankServer.DECLINED, "Wrong recipient's tax id");
        }
        if ("budget".equals(type) && (!taxId(op.params.get("CustomerINN")) || op.params.get("CustomerINN").length() != 12
                || !String.valueOf(op.params.get("ReceiverKPP")).matches("\\d{9}"))) {
            throw new ApiError(BankServer.DECLINED, "Wrong payer's tax id or recipient's KPP");
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A Russian tax id (INN): 10 digits with one check digit or 12 digits with two. */
    static boolean taxId(String inn) {
        if (inn == null || !inn.matches("\\d{10}|\\d{12}")) {
            return false;
        }
        int[] w = {3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8};
        if (inn.length() == 10) {
            return check(inn, w, 2, 9) == inn.charAt(9) - '0';
        }
        return check(inn, w, 1, 10) == inn.charAt(10) - '0' && check(inn, w, 0, 11) == inn.charAt(11) - '0';
    }

    private static int check(String inn, int[] w, int from, int n) {
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (inn.charAt(i) - '0') * w[from + i];
        }
        return sum % 11 % 10;
    }

    /** A card number passing the Luhn check. */
    private static boolean luhn(String number) {
        String d = number.replaceAll("\\s", "");
        if (!d.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < d.length(); i++) {
            int x = d.charAt(d.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (x * 2 > 9 ? x * 2 - 9 : x * 2) : x;
        }
        return sum % 10 == 0;
    }

    // ---- confirmation and execution ------------------------------------------------------

    private Object exec(Req r, String kind) {
        Op checked = state.ops.get(r.str("transRef"));
        if (checked != null && "done".equals(checked.state)) {
            return done(checked);
        }
        Op op = fromRequest(r, kind);
        if (checked != null) {
            op.transRef = checked.transRef;
            op.code = checked.code;
            op.strategy = checked.strategy;
            state.ops.put(op.transRef, op);
        } else {
            register(op);
        }
        confirm(op, r.str("confirmVal") != null ? r.str("confirmVal") : r.str("otpval"));
        secure3d(op);
        perform(op);
        return done(op);
    }

    /** A card outside the bank is debited only after its holder passes 3-D Secure on the ACS page. */
    private void secure3d(Op op) {
        if (op.sourceType == EXTERNAL_CARD) {
            String base = "http://127.0.0.1:" + server.port() + "/";
            paReqs.put(op.transRef, "pareq-" + state.nextId());
            throw new ApiError(SECURE3D, "Card holder authentication", m("transRef", op.transRef, "3DSReq",
                    m("acsUrl", base + "acs", "md", op.transRef, "paReq", paReqs.get(op.transRef), "termUrl", base + "acs/term")));
        }
    }

    /** The issuer's ACS page: for a PaReq it sent, a form posting MD and PaRes back to the term URL. */
    private Object acsPage(Req r) {
        String md = r.need("MD");
        String page;
        // Unlike a 3-D Secure ACS, which shows the card holder a challenge and answers with a
        // PaRes signed by the issuer, this page asks for no input: it submits its form as soon as
        // it loads, carrying a PaRes that is only a generated token, which complete later matches
        // against paRess.
        if (r.need("PaReq").equals(paReqs.get(md))) {
            paRess.put(md, "pares-" + state.nextId());
            page = "<html><body onload=\"document.forms[0].submit()\"><form method=\"POST\" action=\"" + r.need("TermUrl") + "\">"
                    + "<input type=\"hidden\" name=\"MD\" value=\"" + md + "\"><input type=\"hidden\" name=\"PaRes\" value=\""
                    + paRess.get(md) + "\"></form></body></html>";
        } else {
            page = "<html><body>Authentication failed</body></html>";
        }
        return new BankServer.Raw("text/html;charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object execSaved(Req r, List<Saved> list) {
        Op op = state.ops.get(r.str("transRef"));
        if (op == null) {
            op = register(fromSaved(find(list, r.need("uid")), r));
        } else if ("done".equals(op.state)) {
            return done(op);
        }
        op.dyn.putAll(r.prefixed("dynParam."));
        confirm(op, r.str("confirmVal"));
        perform(op);
        return done(op);
    }

    private Object complete(Req r) {
        Op op = state.ops.get(r.need("transRef"));
        if (op == null) {
            throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
        }
        if (!"done".equals(op.state) && paReqs.containsKey(op.transRef)) {
            if (!op.transRef.equals(r.str("MD")) || r.str("PaRes") == null || !r.str("PaRes").equals(paRess.get(op.transRef))) {
                throw new ApiError(BankServer.DECLINED, "3-D Secure authentication failed");
            }
            paReqs.remove(op.transRef);
            paRess.remove(op.transRef);
            perform(op);
        } else if (!"done".equals(op.state)) {
            confirm(op, r.str("confirmVal"));
            perform(op);
        }
        return done(op);
    }

    /** 108 with a confirmation request while no value came; 109/110/111 for wrong values. */
    private void confirm(Op op, String value) {
        if (value == null || value.trim().isEmpty()) {
            if (isOtp(op) && (op.code == null || System.currentTimeMillis() - op.code.sentAt > BankState.CODE_TTL_MS)) {
                op.code = send(op);
            }
            throw new ApiError(BankServer.CONFIRM_REQUIRED, "Confirm the operation",
                    m("transRef", op.transRef, "confirmReq", confirmReq(op), "fee", op.fee, "currency", op.currency));
        }
        if ("password".equals(op.strategy)) {
            if (!state.customer.password.equals(value)) {
                throw new ApiError(BankServer.WRONG_CODE, "Wrong password");
            }
        } else if ("scratch".equals(op.strategy)) {
            if (!state.scratchCodes.get(Integer.parseInt(scratchIds.get(op.transRef)) - 1).equals(value.trim())) {
                throw new ApiError(BankServer.WRONG_CODE, "Wrong scratch code");
            }
        } else if ("agreement".equals(op.strategy)) {
            if (!"ok".equals(value)) {
                throw new ApiError(BankServer.WRONG_CODE, "The operation was not agreed to");
            }
        } else if (isOtp(op)) {
            op.code.check(value);
        }
    }

    private BigDecimal[] available(Op op) {
        Product s = op.source;
        if (s.isCard() && s.status != 0) {
            throw new ApiError(BankServer.DECLINED, "The card is blocked");
        }
        if (s.isCard() && s.active == 0) {
            throw new ApiError(BankServer.DECLINED, "The card is not activated");
        }
        BigDecimal debit = state.convert(op.amount, op.currency, s.currency);
        BigDecimal fee = state.convert(op.fee, op.currency, s.currency);
        if (debit.add(fee).compareTo(s.balance) > 0) {
            throw new ApiError(BankServer.DECLINED, "Insufficient funds on " + s.title());
        }
        if (s.isCard()) {
            for (Limit l : s.limits) {
                if (!applies(l, op)) {
                    continue;
                }
                if (l.type == 1 && l.opCount != null && l.usedOpCount + 1 > l.opCount) {
                    throw new ApiError(BankServer.DECLINED, "Limit reached: " + l.name);
                }
                if (l.type == 0 && l.amount != null) {
                    BigDecimal a = state.convert(op.amount, op.currency, l.currency);
                    if (a.add(l.perTransaction == 1 ? BigDecimal.ZERO : l.usedAmount).compareTo(l.amount) > 0) {
                        throw new ApiError(BankServer.DECLINED, "Limit exceeded: " + l.name);
                    }
                }
            }
        }
        return new BigDecimal[]{debit, fee};
    }

    /** Card limits count every operation; the INTERNAL ones only transfers between cards. */
    private static boolean applies(Limit l, Op op) {
        return l.active == 1 && (!l.uid.startsWith("INTERNAL") || op.target != null && op.target.isCard());
    }

    /** Moves the money, writes history on both sides, remembers the operation as a recent one. */
    private void perform(Op op) {
        boolean leaves = op.target == null || "external".equals(op.target.category);
        String title = "payment".equals(op.kind) ? "Payment: " + targetTitle(op)
                : ("repayment".equals(op.kind) ? "Loan repayment: " : "Transfer to ") + targetTitle(op);
        if (op.source != null) {
            BigDecimal[] a = available(op);
            op.source.balance = op.source.balance.subtract(a[0].add(a[1]));
            String hold = leaves && !"payment".equals(op.kind) ? "hold" : "processed";
            op.debit = state.record(op.source, a[0].negate(), op.source.currency,
                    "payment".equals(op.kind) ? "Payment" : "Transfer", title, hold);
            op.debit.fee = a[1];
            op.debit.businessType = "payment".equals(op.kind) ? "PURCHASE" : "GENERIC";
            if ("hold".equals(hold) && op.source.isCard()) {
                op.source.hold = op.source.hold.add(a[0].add(a[1]));
            }
            for (Limit l : op.source.isCard() ? op.source.limits : new ArrayList<Limit>()) {
                if (applies(l, op) && l.type == 0 && l.perTransaction == 0 && l.amount != null) {
                    l.usedAmount = l.usedAmount.add(state.convert(op.amount, op.currency, l.currency));
                }
                l.usedOpCount += applies(l, op) ? 1 : 0;
            }
        }
        if (!leaves) {
            BigDecimal credit = state.convert(op.amount, op.currency, op.target.currency);
            op.target.balance = op.target.balance.add(credit);
            state.record(op.target, credit, op.target.currency, "Transfer",
                    "Transfer from " + (op.source != null ? op.source.title() : "card *" + last4(op.sourceId)), "processed");
        }
        op.state = "done";
        op.authid = String.format("%06d", state.random.nextInt(1_000_000));
        Saved s = state.saved(op.kind, op.sourceId, op.sourceType, op.targetId, op.targetType, op.amount.toPlainString(), op.currency);
        s.pid = op.pid;
        s.params.putAll(op.params);
        s.fullName = op.fullName;
        s.memo = op.memo;
        s.flags = op.flags;
        s.subtype = op.subtype;
        s.fee = op.fee;
        s.description = title;
        s.record = op.debit;
        state.recent.add(0, s);
        op.recentUid = s.uid;
        state.inbox("Operation completed", title + ", " + op.amount.toPlainString() + " " + op.currency);
    }

    private Object done(Op op) {
        return m("result", 0, "transRef", op.transRef, "authid", op.authid, "recentOpId", op.recentUid,
                "fee", op.fee, "currency", op.currency);
    }

    private Object otp(Req r) {
        if (r.str("transRef") != null) {
            Op op = state.ops.get(r.str("transRef"));
            if (op == null || "done".equals(op.state)) {
                throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
            }
            op.strategy = isOtp(op) ? op.strategy : "otp";
            op.code = send(op);
            return ok();
        }
        Product c = state.card(r.need("cardId"));
        state.sendCode("PIN of " + c.title());
        c.pinNotSet = false;
        return ok();
    }

    // ---- recent operations and templates --------------------------------------------------

    private Object recentList(Req r) {
        Integer page = r.integer("page");
        int pg = page == null || page < 1 ? 1 : page;
        return m("result", 0, "page", pg, "operations", savedJson(state.recent, r.all("type"), pg));
    }

    private List<Object> savedJson(List<Saved> list, List<String> types, int page) {
        List<Object> out = new ArrayList<>();
        int skip = (page - 1) * ProductHandlers.PAGE_SIZE;
        for (Saved s : list) {
            if (s.hidden || types != null && !types.isEmpty() && !types.contains(s.kind) || skip-- > 0) {
                continue;
            }
            if (out.size() < ProductHandlers.PAGE_SIZE) {
                out.add(json(s));
            }
        }
        return out;
    }

    private Map<String, Object> json(Saved s) {
        Map<String, Object> j = m("type", s.kind, "uid", s.uid, "name", s.name, "amount", s.amount, "currency", s.currency,
                "description", s.description, "feeAmount", s.fee, "feeCurrency", s.currency, "timestamp", s.timestamp,
                "sourceId", s.sourceId, "sourceType", s.sourceType, "operationSubtype", s.subtype,
                "operationStatuses", s.record == null
                        ? List.of(m("id", s.uid, "type", "COMPLETED", "timestamp", s.timestamp, "cancellable", false))
                        : s.record.statusesJson());
        if ("payment".equals(s.kind)) {
            Provider p = state.provider(s.pid);
            Category c = state.category(p.cid);
            List<Object> params = new ArrayList<>();
            for (Param def : p.params) {
                params.add(def.json(s.params.get(def.id)));
            }
            j.putAll(m("pid", p.pid, "providerName", p.name, "categoryName", c == null ? null : c.name,
                    "image", p.image, "status", 0, "params", params));
        } else {
            List<Object> params = new ArrayList<>();
            for (Map.Entry<String, String> e : s.params.entrySet()) {
                params.add(m("id", e.getKey(), "value", e.getValue()));
            }
            j.putAll(m("targetId", s.targetId, "targetType", s.targetType, "flags", s.flags, "fullName", s.fullName,
                    "memo", s.memo, "params", params));
        }
        return j;
    }

    private Object saveTemplate(Req r) {
        Saved from = find(state.recent, r.need("recentOpId"));
        String name = r.need("name").trim();
        Saved same = named(name, null);
        if (same != null && !"1".equals(r.str("overwrite"))) {
            throw new ApiError(BankServer.DECLINED, "A template with this name already exists");
        }
        Saved t = state.saved(from.kind, from.sourceId, from.sourceType, from.targetId, from.targetType,
                from.amount.toPlainString(), from.currency);
        t.uid = same != null ? same.uid : "t" + t.uid;
        t.name = name;
        t.pid = from.pid;
        t.params.putAll(from.params);
        t.fullName = from.fullName;
        t.memo = from.memo;
        t.flags = from.flags;
        t.subtype = from.subtype;
        t.description = from.description;
        if (same != null) {
            state.templates.set(state.templates.indexOf(same), t);
        } else {
            state.templates.add(t);
        }
        return ok();
    }

    private Object renameTemplate(Req r) {
        Saved t = find(state.templates, r.need("uid"));
        String name = r.need("name").trim();
        Saved same = named(name, t);
        if (same != null) {
            if (!"1".equals(r.str("overwrite"))) {
                throw new ApiError(BankServer.DECLINED, "A template with this name already exists");
            }
            state.templates.remove(same);
        }
        t.name = name;
        return ok();
    }

    private Saved named(String name, Saved except) {
        for (Saved s : state.templates) {
            if (s != except && name.equals(s.name)) {
                return s;
            }
        }
        return null;
    }

    // ---- payment catalogue -------------------------------------------------------------------

    private boolean inRegions(List<String> rids, List<String> wanted) {
        return rids == null || rids.isEmpty() || wanted == null || rids.stream().anyMatch(wanted::contains);
    }

    private Object categories(Req r) {
        List<String> regions = r.has("profileRegions") ? state.customer.regions : null;
        List<Object> out = new ArrayList<>();
        for (Category c : state.categories) {
            int count = 0;
            for (Provider p : state.providers) {
                count += p.cid.equals(c.cid) && inRegions(p.rids, regions) ? 1 : 0;
            }
            if (inRegions(c.rids, regions) && count > 0) {
                out.add(m("cid", c.cid, "name", c.name, "image", c.image, "rids", c.rids, "count", count));
            }
        }
        return m("result", 0, "categories", out);
    }

    private Object providers(Req r) {
        List<String> scenarios = r.all("scenario");
        List<String> regions = r.has("profileRegions") && !r.has("allRegions") ? state.customer.regions : null;
        String cid = r.str("cid"), name = r.str("nameContains");
        List<Object> out = new ArrayList<>();
        for (Provider p : state.providers) {
            if (!scenarios.isEmpty() && !scenarios.contains(p.scenario) || cid != null && !cid.equals(p.cid)
                    || name != null && !p.name.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
                    || !inRegions(p.rids, regions)) {
                continue;
            }
            List<Object> params = new ArrayList<>();
            for (Param def : p.params) {
                params.add(def.json(null));
            }
            Category c = state.category(p.cid);
            out.add(m("pid", p.pid, "cid", p.cid, "name", p.name, "categoryName", c == null ? null : c.name,
                    "image", p.image, "scenario", p.scenario, "customScenario", "", "rids", p.rids, "params", params));
        }
        return m("result", 0, "providers", out);
    }

    /** Dynamic provider: data capture, then SMS confirmation, then finish; each call is one step. */
    private Object dynamicStep(Req r) {
        JsonNode body = r.body == null ? BankServer.JSON.createObjectNode() : r.body;
        Provider p = state.provider(body.path("pid").asText(null));
        if (!"dynamic".equals(p.scenario)) {
            throw new ApiError(BankServer.DECLINED, "This provider has no dynamic form");
        }
        JsonNode in = body.path("parameters");
        if (in.hasNonNull("transRef") && in.has("otp")) {
            Op op = state.ops.get(in.get("transRef").asText());
            if (op == null) {
                throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
            }
            if (!"done".equals(op.state)) {
                try {
                    confirm(op, in.get("otp").asText());
                } catch (ApiError e) {
                    throw stepError("otp", e.getMessage());
                }
                perform(op);
            }
            return m("result", 0, "step", m("type", "finish", "stereotype", "result", "fields", List.of(
                    output("status", "Payment result", "Payment completed"),
                    output("contract", "Contract number", op.params.get("contract")),
                    output("amount", "Amount", op.amount.toPlainString() + " " + op.currency),
                    output("authid", "Authorization code", op.authid))));
        }
        if (in.has("contract") && in.has("source") && in.has("amount")) {
            String contract = in.get("contract").asText("").trim();
            if (!contract.matches("\\d{6,10}")) {
                throw stepError("contract", "The contract number has 6 to 10 digits");
            }
            Op op = new Op();
            op.kind = "payment";
            op.pid = p.pid;
            op.params.put("contract", contract);
            String src = in.get("source").asText("");
            String id = src.replaceFirst("^(card|account):", "").replaceFirst("\\[.*$", "");
            op.source = state.product(id);
            if (op.source == null) {
                throw stepError("source", "Choose a card or account");
            }
            op.sourceId = op.source.id;
            op.sourceType = op.source.isCard() ? 1 : 2;
            JsonNode amount = in.get("amount");
            String[] a = amount.isObject() ? new String[]{amount.path("amount").asText(), amount.path("currency").asText("RUB")}
                    : (amount.asText().trim() + " RUB").split("\\s+");
            try {
                op.amount = positive(new BigDecimal(a[0]));
            } catch (RuntimeException e) {
                throw stepError("amount", "Enter an amount above zero");
            }
            op.currency = currency(a[1]);
            try {
                register(op);
            } catch (ApiError e) {
                throw stepError("amount", e.getMessage());
            }
            return m("result", 0, "step", m("type", "dataCapture", "stereotype", "confirmation", "fields", List.of(
                    m("id", "transRef", "type", "hidden", "class", "input", "value", op.transRef),
                    output("contractInfo", "Contract number", contract),
                    output("amountInfo", "Amount", op.amount.toPlainString() + " " + op.currency),
                    m("id", "otp", "type", "string", "class", "input", "label", "SMS code", "required", true, "private", true,
                            "description", "The code was sent to " + state.customer.phone))));
        }
        return m("result", 0, "step", m("type", "dataCapture", "stereotype", "payment", "fields", List.of(
                m("id", "contract", "type", "string", "class", "input", "label", "Contract number", "required", true,
                        "description", "6 to 10 digits from your contract"),
                m("id", "source", "type", "storage", "class", "input", "label", "Pay from", "required", true,
                        "storageOpts", m("cardsAllowed", true, "accountsAllowed", true)),
                m("id", "amount", "type", "money", "class", "input", "label", "Amount", "required", true,
                        "moneyOpts", m("currencyEditable", false, "defaultCurrency", "RUB", "availableCurrencies", "RUB")))));
    }

    private static Map<String, Object> output(String id, String label, String value) {
        return m("id", id, "type", "string", "class", "output", "label", label, "value", value);
    }

    private static ApiError stepError(String id, String message) {
        return new ApiError(BankServer.VALIDATION, message, m("details", List.of(m("id", id, "message", message))));
    }

    // ---- card link, receipts by mail, bank dictionary --------------------------------------

    private Object linkCard(Req r) {
        Op op = state.ops.get(r.need("transRef"));
        if (op == null || !"done".equals(op.state) || op.sourceType != EXTERNAL_CARD) {
            throw new ApiError(BankServer.DECLINED, "Only a card you paid from can be linked");
        }
        Product c = state.product(op.sourceId);
        if (c == null) {
            c = new Product("card");
            c.id = "x" + state.nextId();
            c.pan = op.sourceId;
            c.number = op.sourceId.length() >= 16 ? op.sourceId.substring(0, 6) + "******" + last4(op.sourceId) : op.sourceId;
            c.category = "external";
            c.currency = op.currency;
            c.balance = BankState.dec("0");
            c.brand = op.sourceId.startsWith("4") ? "VISA" : op.sourceId.startsWith("5") ? "MASTERCARD" : "MIR";
            state.cards.add(c);
        }
        return m("result", 0, "cardIdentifier", c.id, "recentOpId", op.recentUid);
    }

    private Object sendMail(Req r) {
        String to = r.need("to").trim();
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(BankServer.DECLINED, "Wrong e-mail address");
        }
        String uid = r.need("uid");
        Saved s = state.recent.stream().filter(x -> x.uid.equals(uid)).findFirst().orElseGet(() -> find(state.templates, uid));
        state.mailsSent.add("To " + to + ": receipt for " + s.description + ", " + s.amount.toPlainString() + " " + s.currency
                + (r.str("fee") != null ? ", fee " + r.str("fee") : ""));
        return ok();
    }

    private Object dictionary(Req r) {
        String[][] banks = BANKS;
        if (!"bic".equals(r.str("dictionaryCode"))) {
            throw new ApiError(BankServer.NOT_FOUND, "Unknown dictionary");
        }
        String value = r.str("filterValue") == null ? "" : r.str("filterValue").toLowerCase(Locale.ROOT);
        List<String> attrs = r.all("filterAttr");
        List<Object> hits = new ArrayList<>();
        for (String[] b : banks) {
            boolean match = value.isEmpty() || (attrs.isEmpty() || attrs.contains("bic")) && b[0].contains(value)
                    || (attrs.isEmpty() || attrs.contains("account")) && b[1].contains(value)
                    || (attrs.isEmpty() || attrs.contains("name")) && b[2].toLowerCase(Locale.ROOT).contains(value);
            if (match) {
                hits.add(m("bic", b[0], "account", b[1], "name", b[2]));
            }
        }
        int offset = Math.max(0, r.integer("offset") == null ? 0 : r.integer("offset"));
        int limit = r.integer("limit") == null || r.integer("limit") <= 0 ? hits.size() : r.integer("limit");
        List<Object> page = hits.subList(Math.min(offset, hits.size()), Math.min(hits.size(), offset + limit));
        return m("result", 0, "items", page, "totalCount", hits.size());
    }
}
