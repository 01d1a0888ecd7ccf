// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// In-memory state: the demo customer, devices, cards, accounts, history, operations, catalogues.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ru.garvefen.stubs.server.BankServer.ApiError;

/**
 * Everything the server knows. Field names in the json() methods are the JSON names the app's
 * model classes read (model.Card, model.Account, model.OperationRecord, model.CardLimit, ...).
 * Callers hold the lock on this object.
 */
final class BankState {

    static final String TS = "yyyyMMddHHmmss";
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    static String now() {
        return new SimpleDateFormat(TS).format(new Date());
    }

    static String ago(int days, int hours) {
        return new SimpleDateFormat(TS).format(new Date(System.currentTimeMillis() - (days * 24L + hours) * 3600_000L));
    }

    static BigDecimal dec(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- data classes ---------------------------------------------------------------------

    static final class Customer {
        String login = "demo";
        String password = "demo1234";
        String phone = "+79001234567";
        String fullName = "Ivan Demo";
        String email = "demo@bank.example";
        boolean passwordExpired;
        String pushToken;
        final List<Device> devices = new ArrayList<>();
        final List<String> regions = new ArrayList<>(Arrays.asList("61"));
        /** The services the bank gives this customer: the profile's access attributes. */
        final List<String> services = new ArrayList<>(Arrays.asList("payments", "transfers", "templates", "card_history"));
    }

    static final class Device {
        String devid, devname, devkey, confirmDate;

        Map<String, Object> json() {
            return m("confirmDate", confirmDate, "devid", devid, "devname", devname);
        }
    }

    /** A one-time code "sent" by SMS; three wrong tries use it up. */
    static final class Code {
        final String value;
        final long sentAt = System.currentTimeMillis();
        int wrong;

        Code(String value) {
            this.value = value;
        }

        void check(String given) {
            if (wrong >= 3) {
                throw new ApiError(BankServer.TOO_MANY_ATTEMPTS, "Too many wrong codes, request a new one");
            }
            if (System.currentTimeMillis() - sentAt > CODE_TTL_MS) {
                throw new ApiError(BankServer.CODE_EXPIRED, "The code has expired, request a new one");
            }
            if (given == null || !value.equals(given.trim())) {
                wrong++;
                throw new ApiError(wrong >= 3 ? BankServer.TOO_MANY_ATTEMPTS : BankServer.WRONG_CODE,
                        "Wrong confirmation code");
            }
        }
    }

    /** A card (kind "card") or an account (kind "account"). */
    static final class Product {
        final String kind;
        String id, number, name, currency;
        BigDecimal balance;
        int status, active = 1;
        String pan, cvv, brand, expDate, embossedName, category = "regular";
        int cardType = 1, accountType = 1;
        boolean pinNotSet, secure3d = true;
        BigDecimal hold = dec("0"), creditLimit;
        List<String> linkedAccounts = new ArrayList<>();
        final List<Record> history = new ArrayList<>();
        final List<Limit> limits = new ArrayList<>();
        final List<Restriction> restrictions = new ArrayList<>();

        Product(String kind) {
            this.kind = kind;
        }

        boolean isCard() {
            return "card".equals(kind);
        }

        String title() {
            return (isCard() ? "Card " : "Account ") + (isCard() ? "*" + number.substring(number.length() - 4) : number);
        }

        Map<String, Object> json() {
            if (!isCard()) {
                return m("id", id, "balance", balance, "number", number, "type", accountType, "status", status,
                        "currency", currency, "name", name, "active", active);
            }
            return m("id", id, "number", number, "name", name, "type", cardType, "category", category,
                    "status", status, "brand", brand, "balance", balance, "currency", currency, "expDate", expDate,
                    "embossedName", embossedName, "active", active, "pinNotSet", pinNotSet,
                    "linkedAccounts", linkedAccounts);
        }

        /** Card detail: the card plus output details read by stereotype (model.Card2). */
        Map<String, Object> detailJson() {
            Map<String, Object> j = json();
            List<Object> d = new ArrayList<>();
            d.add(m("type", "boolean", "id", "card.securityFlags", "stereotype", "card.securityFlags",
                    "label", "3-D Secure", "value", secure3d));
            d.add(m("type", "money", "id", "holdAmount", "stereotype", "card.hold", "label", "Hold amount",
                    "value", m("amount", hold, "currency", currency)));
            if (creditLimit != null) {
                d.add(m("type", "money", "id", "credit", "stereotype", "card.credit", "label", "Credit limit",
                        "value", m("amount", creditLimit, "currency", currency)));
                BigDecimal used = balance.compareTo(creditLimit) < 0 ? creditLimit.subtract(balance) : dec("0");
                d.add(m("type", "money", "id", "usedCredit", "stereotype", "card.usedCredit", "label", "Used credit",
                        "value", m("amount", used, "currency", currency)));
            }
            j.put("details", d);
            return j;
        }
    }

    static final class Status {
        String id, type, timestamp, description;
        boolean cancellable;

        Map<String, Object> json() {
            return m("id", id, "type", type, "timestamp", timestamp, "description", description, "cancellable", cancellable);
        }
    }

    /** One line of card or account history (model.OperationRecord). */
    static final class Record {
        String tid, description, type, timestamp, state = "processed", currency, businessType = "GENERIC";
        BigDecimal amount, fee = dec("0");
        Product product;
        final List<Status> statuses = new ArrayList<>();
        List<Object> details = new ArrayList<>();

        /** The status history, newest first. */
        List<Object> statusesJson() {
            List<Object> st = new ArrayList<>();
            for (int i = statuses.size() - 1; i >= 0; i--) {
                st.add(statuses.get(i).json());
            }
            return st;
        }

        Map<String, Object> json() {
            return m("tid", tid, "amount", amount, "currency", currency, "description", description,
                    "feeAmount", fee, "feeCurrency", currency, "timestamp", timestamp, "type", type,
                    "businessType", businessType, "transactionState", state, "operationStatuses", statusesJson(), "details", details);
        }
    }

    static final class Limit {
        String uid, name, description, currency, endTime;
        int type, active = 1, permanent, changeable = 1, perTransaction, usedOpCount;
        BigDecimal amount, usedAmount = dec("0");
        Integer opCount;

        Map<String, Object> json() {
            return m("uid", uid, "name", name, "description", description, "type", type, "active", active,
                    "amount", amount, "opCount", opCount, "currency", currency, "endTime", endTime,
                    "perTransaction", perTransaction, "permanent", permanent, "changeable", changeable,
                    "usedAmount", type == 0 ? usedAmount : null, "usedOpCount", usedOpCount);
        }
    }

    static final class Restriction {
        String opTypeUid, regionUid;
        int active = 1;

        Map<String, Object> json() {
            return m("opTypeUid", opTypeUid, "regionUid", regionUid, "active", active);
        }
    }

    /** A checked operation waiting for execution and confirmation, found by transRef. */
    static final class Op {
        String transRef, kind, pid, currency, fullName, memo, strategy, authid, recentUid, state = "checked";
        Product source, target;
        String sourceId, targetId;
        int sourceType, targetType, flags, subtype;
        BigDecimal amount, fee = dec("0");
        Map<String, String> params = new LinkedHashMap<>(), dyn = new LinkedHashMap<>();
        Code code;
        Record debit;
    }

    /** A recent operation or a template (model.OperationTemplate subtypes). */
    static final class Saved {
        String uid, name, kind, pid, currency, timestamp, sourceId, targetId, fullName, memo, description;
        int sourceType, targetType, flags, subtype;
        BigDecimal amount, fee = dec("0");
        Map<String, String> params = new LinkedHashMap<>();
        boolean hidden;
        /** The statement line the operation made on its source, whose statuses it shares. */
        Record record;
    }

    static final class Category {
        String cid, name, image;
        List<String> rids;
    }

    static final class Param {
        String id, name, type, pattern, description;
        int min, max;
        List<String[]> selection;

        Map<String, Object> json(String value) {
            List<Object> sel = null;
            if (selection != null) {
                sel = new ArrayList<>();
                for (String[] s : selection) {
                    sel.add(m("value", s[0], "label", s[1]));
                }
            }
            return m("id", id, "name", name, "type", type, "pattern", pattern, "description", description,
                    "min", min, "max", max, "value", value, "selectionList", sel);
        }
    }

    static final class Provider {
        String pid, cid, name, scenario = "static", image;
        List<String> rids;
        List<Param> params = new ArrayList<>();
    }

    static final class Point {
        String uid, name, address, description, rid;
        double lat, lon;
        int type, status = 1;
    }

    // ---- state ----------------------------------------------------------------------------

    boolean deviceCheck = true;
    final Random random = new Random();
    final List<String> sms = new ArrayList<>();
    private String lastSms;
    private int seq = 5000;

    final Customer customer = new Customer();
    final List<Product> cards = new ArrayList<>();
    final List<Product> accounts = new ArrayList<>();
    final Map<String, Op> ops = new LinkedHashMap<>();
    final List<Saved> recent = new ArrayList<>();
    final List<Saved> templates = new ArrayList<>();
    final Map<String, Code> deviceCodes = new LinkedHashMap<>();
    final Map<String, Record> byTid = new LinkedHashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final List<Map<String, Object>> news = new ArrayList<>();
    final List<Map<String, Object>> offers = new ArrayList<>();
    final List<String[]> announcements = new ArrayList<>();
    final Map<String, BigDecimal[]> rates = new LinkedHashMap<>();
    final List<String[]> regions = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();
    final List<Provider> providers = new ArrayList<>();
    final List<Point> points = new ArrayList<>();
    final List<String[]> opTypes = new ArrayList<>();
    final List<String[]> restrictionRegions = new ArrayList<>();
    /** Loyalty cards without money (model.NonFinancialCard): type as its display text, status 0 valid, 1 expired. */
    final List<Map<String, Object>> nonFinancialCards = new ArrayList<>();
    final List<String> mailsSent = new ArrayList<>();
    /** The code in the last e-mail "sent" with a one-time code (operation confirmation by e-mail). */
    String lastMailCode;
    /** The customer's scratch card: its number and 40 codes, code n at index n - 1; each is used once. */
    final String scratchCard = "SC 4512-0087";
    final List<String> scratchCodes = scratchCodes(random, 40);
    final java.util.Set<Integer> scratchUsed = new java.util.HashSet<>();
    /** Accounts of the bank's other clients, which transfers to another account credit by number. */
    final List<Product> clientAccounts = Arrays.asList(clientAccount("40817810400000077001", "RUB", "Petr Sidorov"),
            clientAccount("40817840700000077002", "USD", "Anna Smirnova"));

    private static List<String> scratchCodes(Random random, int n) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            codes.add(String.format("%05d", random.nextInt(100_000)));
        }
        return codes;
    }

    private static Product clientAccount(String number, String currency, String owner) {
        Product a = new Product("account");
        a.id = "client-" + number.substring(number.length() - 5);
        a.number = number;
        a.currency = currency;
        a.balance = dec("0.00");
        a.name = owner;
        return a;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String lastSmsCode() {
        return lastSms;
    }

    /** "Sends" an SMS with a fresh six-digit code to the customer's phone. */
    Code sendCode(String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        lastSms = code;
        sms.add("To " + customer.phone + ": " + code + " is your code for " + purpose);
        return new Code(code);
    }

    void inbox(String title, String text) {
        messages.add(m("sender", "Bank", "title", title, "text", text, "timestamp", now()));
    }

    Product product(String id) {
        if (id == null) {
            return null;
        }
        for (Product p : cards) {
            if (id.equals(p.id) || id.equals(p.number) || id.equals(p.pan)) {
                return p;
            }
        }
        for (Product p : accounts) {
            if (id.equals(p.id) || id.equals(p.number)) {
                return p;
            }
        }
        return null;
    }

    Product card(String id) {
        Product p = product(id);
        if (p == null || !p.isCard()) {
            throw new ApiError(BankServer.NOT_FOUND, "Card not found");
        }
        return p;
    }

    /** Amount in one currency expressed in another, through the rates' base values (RUB = 1). */
    BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equals(to)) {
            return amount;
        }
        return amount.multiply(base(from)).divide(base(to), 2, RoundingMode.HALF_UP);
    }

    private BigDecimal base(String currency) {
        if ("RUB".equals(currency) || "RUR".equals(currency)) {
            return BigDecimal.ONE;
        }
        BigDecimal[] r = rates.get(currency);
        if (r == null) {
            throw new ApiError(BankServer.DECLINED, "Unsupported currency " + currency);
        }
        return r[0];
    }

    Record record(Product p, BigDecimal amount, String currency, String type, String description, String state) {
        Record r = new Record();
        r.tid = nextId();
        r.product = p;
        r.amount = amount;
        r.currency = currency;
        r.type = type;
        r.description = description;
        r.timestamp = now();
        r.state = state;
        Status s = new Status();
        s.id = nextId();
        s.timestamp = r.timestamp;
        s.type = "hold".equals(state) ? "PROCESSING" : "COMPLETED";
        s.cancellable = "hold".equals(state);
        r.statuses.add(s);
        byTid.put(r.tid, r);
        r.details.add(m("type", "string", "id", "description", "label", "Description", "value", description));
        p.history.add(0, r);
        return r;
    }

    Status lastStatus(Record r) {
        return r.statuses.get(r.statuses.size() - 1);
    }

    // ---- seed -------------------------------------------------------------------------------

    BankState() {
        Device d = new Device();
        d.devid = "demo-tablet-01";
        d.devname = "Demo Tablet";
        d.confirmDate = ago(30, 0).substring(0, 8);
        customer.devices.add(d);

        rates.put("USD", new BigDecimal[]{dec("92.50"), dec("91.00"), dec("94.00")});
        rates.put("EUR", new BigDecimal[]{dec("100.20"), dec("98.50"), dec("102.00")});
        rates.put("CNY", new BigDecimal[]{dec("12.70"), dec("12.30"), dec("13.10")});
        rates.put("KZT", new BigDecimal[]{dec("0.18"), dec("0.17"), dec("0.19")});

        regions.add(new String[]{"61", "Moscow", "Moscow and Moscow region"});
        regions.add(new String[]{"62", "St. Petersburg", "St. Petersburg and Leningrad region"});
        regions.add(new String[]{"63", "Siberia", "Novosibirsk and Siberia"});
        regions.add(new String[]{"64", "North Caucasus", "All North Caucasus territories"});

        Product c1 = card("c1001", "4276550012345678", "VISA_CLASSIC", 1, "RUB", "150000.00", "202812", "123");
        c1.linkedAccounts.add("a2001");
        Product c2 = card("c1002", "5469380087654321", "MASTERCARD_GOLD", 2, "USD", "2500.00", "202710", "456");
        c2.creditLimit = dec("5000.00");
        Product c3 = card("c1003", "2200700123456789", "MIR", 1, "RUB", "5000.00", "202905", "321");
        c3.category = "virtual";
        c3.name = "Online shopping";
        Product c4 = card("c1004", "4276550098761234", "VISA_GOLD", 1, "EUR", "0.00", "203001", "789");
        c4.active = 0;
        c4.pinNotSet = true;

        account("a2001", "40817810000000012001", 1, "RUB", "320000.00", null);
        account("a2002", "40817840000000012002", 1, "USD", "1200.00", null);
        account("a2003", "42305978000000012003", 2, "EUR", "10000.00", "Savings deposit");
        account("a2004", "45507810000000012004", 3, "RUB", "-150000.00", "Consumer loan");

        seedHistory(c1, new String[][]{{"-1250.00", "Purchase", "Coffee House, Moscow", "1"}, {"-3400.50", "Purchase", "Grocery Store", "2"},
                {"85000.00", "Transfer", "Salary", "5"}, {"-799.00", "Payment", "Mobile top-up", "7"}});
        // A trip's taxi rides, two a day 10 to 20 days ago: with the rest, more than one history page (20).
        String[][] rides = new String[22][];
        for (int i = 0; i < rides.length; i++) {
            rides[i] = new String[]{"-" + (10 + i) + ".00", "Purchase", "Taxi ride " + (i + 1), String.valueOf(10 + i / 2)};
        }
        seedHistory(c2, rides);
        seedHistory(c2, new String[][]{{"-45.99", "Purchase", "Online Books", "3"}, {"-120.00", "Purchase", "Hotel booking", "9"}});
        seedHistory(c3, new String[][]{{"-990.00", "Purchase", "Streaming service", "4"}});
        for (Product a : accounts) {
            seedHistory(a, new String[][]{{"1000.00", "Transfer", "Incoming transfer", "6"}});
        }
        Record pending = record(c1, dec("-2100.00"), "RUB", "Purchase", "Online store (pending)", "hold");
        pending.businessType = "PURCHASE";
        pending.timestamp = ago(0, 3);
        c1.balance = c1.balance.subtract(dec("2100.00"));
        c1.hold = dec("2100.00");

        opTypes.add(new String[]{"PAYMENT", "Payment"});
        opTypes.add(new String[]{"CASHING", "Cashing"});
        opTypes.add(new String[]{"INTERNET_OPERATION", "Internet operations"});
        opTypes.add(new String[]{"OTHER", "Other"});
        String[][] rr = {{"RUSSIA", "Russia"}, {"EUROPE", "Europe"}, {"ASIA", "Asia"}, {"N_AMERICA", "North America"},
                {"S_AMERICA", "South America"}, {"AFRICA", "Africa"}, {"AUSTRALIA", "Australia"}};
        restrictionRegions.addAll(Arrays.asList(rr));
        for (Product c : cards) {
            seedLimits(c);
            for (String[] o : opTypes) {
                for (String[] r : restrictionRegions) {
                    Restriction x = new Restriction();
                    x.opTypeUid = o[0];
                    x.regionUid = r[0];
                    x.active = "RUSSIA".equals(r[0]) || "EUROPE".equals(r[0]) ? 1 : 0;
                    c.restrictions.add(x);
                }
            }
        }

        nonFinancialCards.add(m("id", "nf1", "number", "111122******4444", "type", "Priority Pass", "status", 0,
                "expDate", "20270331000000", "dateDisplayFormat", "MM/yyyy"));
        nonFinancialCards.add(m("id", "nf2", "number", "998877******1100", "type", "IAPA", "status", 1,
                "expDate", "20240930000000"));

        seedCatalog();
        seedPoints();

        messages.add(m("sender", "Bank", "title", "Welcome", "text", "Welcome to mobile banking, Ivan!", "timestamp", ago(20, 0)));
        messages.add(m("sender", "Bank", "title", "New tariffs", "text", "Card service tariffs change from the 1st of next month.", "timestamp", ago(10, 0)));
        messages.add(m("sender", "Security", "title", "Stay safe", "text", "The bank never asks for your SMS codes by phone.", "timestamp", ago(2, 0)));
        news.add(m("caption", "Mobile bank 2.0", "description", "Templates, card limits and regional restrictions are now in the app.",
                "image", "news1", "timestamp", ago(3, 0), "url", "http://127.0.0.1/news/1"));
        news.add(m("caption", "New branch on Nevsky", "description", "Our new branch in St. Petersburg is open seven days a week.",
                "image", "news2", "timestamp", ago(12, 0), "url", "http://127.0.0.1/news/2"));
        news.add(m("caption", "Holiday hours", "description", "Branches work shorter hours on public holidays.",
                "image", "news3", "timestamp", ago(40, 0), "url", "http://127.0.0.1/news/3"));
        offers.add(m("caption", "Cashback 5%", "description", "5% back on groceries with your debit card this month.",
                "image", "offer1", "timestamp", ago(1, 0), "url", "http://127.0.0.1/offers/1"));
        offers.add(m("caption", "Deposit 12%", "description", "Open a savings deposit at 12% a year in the app.",
                "image", "offer2", "timestamp", ago(5, 0), "url", "http://127.0.0.1/offers/2"));
        announcements.add(new String[]{"Scheduled maintenance", "Payments may be slow tonight from 01:00 to 03:00.", "ann1", ago(1, 0), "29991231235959"});
        announcements.add(new String[]{"Old promotion", "This announcement has already ended.", "ann2", ago(60, 0), ago(30, 0)});

        Saved t = saved("transfer", "c1001", 1, "c1003", 1, "5000.00", "RUB");
        t.name = "To my online card";
        // Transfers between own products are sent with flags 1 (OwnCardTransfer), so their templates carry it.
        t.flags = 1;
        t.uid = "t" + t.uid;
        templates.add(t);
        Saved p = saved("payment", "c1001", 1, null, 0, "300.00", "RUB");
        p.pid = "101";
        p.params.put("phone", "9001234567");
        p.name = "My phone";
        p.uid = "t" + p.uid;
        templates.add(p);
        Saved r = saved("payment", "c1001", 1, null, 0, "799.00", "RUB");
        r.pid = "101";
        r.params.put("phone", "9001234567");
        r.timestamp = ago(7, 0);
        recent.add(r);
    }

    private Product card(String id, String pan, String brand, int type, String cur, String balance, String exp, String cvv) {
        Product c = new Product("card");
        c.id = id;
        c.pan = pan;
        c.number = pan.substring(0, 6) + "******" + pan.substring(12);
        c.brand = brand;
        c.cardType = type;
        c.currency = cur;
        c.balance = dec(balance);
        c.expDate = exp;
        c.cvv = cvv;
        c.embossedName = "IVAN DEMO";
        cards.add(c);
        return c;
    }

    void account(String id, String number, int type, String cur, String balance, String name) {
        Product a = new Product("account");
        a.id = id;
        a.number = number;
        a.accountType = type;
        a.currency = cur;
        a.balance = dec(balance);
        a.name = name;
        accounts.add(a);
    }

    private void seedHistory(Product p, String[][] rows) {
        for (int i = rows.length - 1; i >= 0; i--) {
            Record r = record(p, dec(rows[i][0]), p.currency, rows[i][1], rows[i][2], "processed");
            r.timestamp = ago(Integer.parseInt(rows[i][3]), 2);
            lastStatus(r).timestamp = r.timestamp;
            r.businessType = "Purchase".equals(rows[i][1]) ? "PURCHASE" : "GENERIC";
        }
    }

    private void seedLimits(Product c) {
        limit(c, "EXTERNAL:money_day_limit", "Daily limit", "Daily card limit on purchases and transfers", 0, "100000.00", null, 0, 1);
        limit(c, "EXTERNAL:money_month_limit", "Monthly limit", "Monthly card limit", 0, "1000000.00", null, 0, 1);
        limit(c, "EXTERNAL:count_day_limit", "Daily operations", "Daily limit on the number of operations", 1, null, 50, 0, 1);
        Limit one = limit(c, "EXTERNAL:one_transaction_limit", "Transaction limit", "Limit for one transaction", 0, "50000.00", null, 0, 1);
        one.perTransaction = 1;
        limit(c, "INTERNAL:1", "Transfers between cards", "Daily limit of transfers between cards (permanent)", 0, "60000.00", null, 1, 0);
    }

    private Limit limit(Product c, String uid, String name, String desc, int type, String amount, Integer count, int permanent, int changeable) {
        Limit l = new Limit();
        l.uid = uid;
        l.name = name;
        l.description = desc;
        l.type = type;
        l.amount = amount == null ? null : dec(amount);
        l.opCount = count;
        l.currency = type == 0 ? "RUB" : null;
        l.permanent = permanent;
        l.changeable = changeable;
        c.limits.add(l);
        return l;
    }

    Saved saved(String kind, String sourceId, int sourceType, String targetId, int targetType, String amount, String cur) {
        Saved s = new Saved();
        s.uid = nextId();
        s.kind = kind;
        s.sourceId = sourceId;
        s.sourceType = sourceType;
        s.targetId = targetId;
        s.targetType = targetType;
        s.amount = dec(amount);
        s.currency = cur;
        s.timestamp = now();
        return s;
    }

    private void seedCatalog() {
        category("1", "Mobile phone", "cat_mobile");
        category("2", "Internet", "cat_internet", "61", "62");
        category("3", "Utilities", "cat_utilities", "61", "62", "63", "64");
        category("4", "Television", "cat_tv", "63");
        Provider p = provider("101", "1", "Northwind Mobile");
        p.params.add(param("phone", "Phone number", "PHONE", "+7 (xxx) xxx-xx-xx", 10, 10));
        p = provider("102", "1", "Contoso Telecom");
        p.params.add(param("phone", "Phone number", "PHONE", "+7 (xxx) xxx-xx-xx", 10, 10));
        p = provider("201", "2", "Fabrikam Internet", "61");
        p.params.add(param("account", "Contract number", "DIGITS", null, 6, 12));
        p = provider("202", "2", "Litware Broadband", "62");
        p.scenario = "dynamic";
        p = provider("301", "3", "City Water", "61");
        p.params.add(param("account", "Personal account", "DIGITS", null, 8, 8));
        p.params.add(param("period", "Billing period", "MONTH_YEAR", "MM.yyyy", 0, 0));
        p = provider("302", "3", "Metro Electric");
        p.params.add(param("account", "Personal account", "DIGITS", null, 8, 8));
        Param tariff = param("tariff", "Tariff", "SELECT", null, 0, 0);
        tariff.selection = Arrays.asList(new String[]{"day", "Day rate"}, new String[]{"night", "Night rate"});
        p.params.add(tariff);
        p = provider("401", "4", "Adventure TV", "63");
        p.params.add(param("contract", "Contract", "STRING", null, 3, 20));
    }

    private void category(String cid, String name, String image, String... rids) {
        Category c = new Category();
        c.cid = cid;
        c.name = name;
        c.image = image;
        c.rids = rids.length == 0 ? null : Arrays.asList(rids);
        categories.add(c);
    }

    private Provider provider(String pid, String cid, String name, String... rids) {
        Provider p = new Provider();
        p.pid = pid;
        p.cid = cid;
        p.name = name;
        p.image = "prov" + pid;
        p.rids = rids.length == 0 ? null : Arrays.asList(rids);
        providers.add(p);
        return p;
    }

    private Param param(String id, String name, String type, String pattern, int min, int max) {
        Param p = new Param();
        p.id = id;
        p.name = name;
        p.type = type;
        p.pattern = pattern;
        p.min = min;
        p.max = max;
        return p;
    }

    Provider provider(String pid) {
        for (Provider p : providers) {
            if (p.pid.equals(pid)) {
                return p;
            }
        }
        throw new ApiError(BankServer.NOT_FOUND, "Unknown service provider");
    }

    Category category(String cid) {
        for (Category c : categories) {
            if (c.cid.equals(cid)) {
                return c;
            }
        }
        return null;
    }

    private void seedPoints() {
        Object[][] rows = {
                {"Tverskaya 1, Moscow", 55.7575, 37.6136, 2, "61"}, {"Arbat 24, Moscow", 55.7497, 37.5920, 1, "61"},
                {"Leninsky 30, Moscow", 55.7080, 37.5880, 1, "61"}, {"Kutuzovsky 12, Moscow", 55.7460, 37.5640, 2, "61"},
                {"Red Square 3, Moscow", 55.7539, 37.6208, 1, "61"}, {"Prospekt Mira 50, Moscow", 55.7810, 37.6330, 1, "61"},
                {"Nevsky 28, St. Petersburg", 59.9357, 30.3260, 2, "62"}, {"Sadovaya 5, St. Petersburg", 59.9340, 30.3350, 1, "62"},
                {"Moskovsky 100, St. Petersburg", 59.8790, 30.3190, 1, "62"}, {"Krasny 15, Novosibirsk", 55.0302, 82.9204, 2, "63"},
                {"Lenina 4, Novosibirsk", 55.0290, 82.9160, 1, "63"}, {"Pushkina 10, Grozny", 43.3180, 45.6950, 2, "64"},
                {"Kirova 44, Novosibirsk", 55.0230, 82.9850, 1, "63"}};
        int n = 1;
        for (Object[] r : rows) {
            Point p = new Point();
            p.uid = "p" + n;
            p.type = (Integer) r[3];
            p.name = (p.type == 1 ? "ATM " : "Branch ") + n;
            p.address = (String) r[0];
            p.description = p.type == 1 ? "Cash withdrawal and deposit, 24/7" : "Mon-Fri 9:00-20:00, Sat 10:00-17:00";
            p.lat = (Double) r[1];
            p.lon = (Double) r[2];
            p.rid = (String) r[4];
            p.status = n == 5 ? 2 : 1;
            points.add(p);
            n++;
        }
    }
}
