// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// Cards and accounts: lists, details, history, rename/activation/block, limits, restrictions.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;
import static ru.garvefen.stubs.server.BankServer.ok;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.stubs.server.BankServer.ApiError;
import ru.garvefen.stubs.server.BankServer.Req;
import ru.garvefen.stubs.server.BankState.Code;
import ru.garvefen.stubs.server.BankState.Limit;
import ru.garvefen.stubs.server.BankState.Product;
import ru.garvefen.stubs.server.BankState.Record;
import ru.garvefen.stubs.server.BankState.Restriction;
import ru.garvefen.stubs.server.BankState.Status;

final class ProductHandlers {

    static final int PAGE_SIZE = 20;

    /** A card status change between its confirm and perform steps. */
    private static final class StatusChange {
        Product card;
        int status;
        String strategy;
        Code code;
    }

    private final BankServer server;
    private final BankState state;
    private final Map<String, Integer> requestedStatus = new HashMap<>();
    private final Map<String, StatusChange> statusChanges = new HashMap<>();

    ProductHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("accounts", false, r -> m("result", 0, "accounts", json(state.accounts)));
        server.route("account", false, r -> m("result", 0, "account", account(r).json()));
        server.route("accountHistory", false, r -> history(account(r), r));
        server.route("cards", false, r -> {
            List<String> cats = r.all("category");
            List<Object> out = new ArrayList<>();
            for (Product c : state.cards) {
                if (cats.isEmpty() || cats.contains(c.category)) {
                    out.add(c.json());
                }
            }
            return m("result", 0, "cards", out);
        });
        server.route("card", false, r -> m("result", 0, "card", state.card(r.need("id")).detailJson()));
        server.route("cardHistory", false, r -> {
            Product p = state.product(r.need("card"));
            if (p == null) {
                throw new ApiError(BankServer.NOT_FOUND, "Card or account not found");
            }
            return history(p, r);
        });
        server.route("cardChange", false, this::changeCard);
        server.route("cardLimits", false, r -> m("result", 0, "limits", limitsJson(state.card(r.need("card")))));
        server.route("cardLimitsChange", false, this::changeLimit);
        server.route("cardAuthRestrictions", false, r -> restrictions(state.card(r.need("card"))));
        server.route("cardAuthRestrictionChange", false, this::changeRestriction);
        server.route("card/change/status/request", false, this::statusRequest);
        server.route("card/change/status/confirm", false, this::statusConfirm);
        server.route("card/change/status/perform", false, this::statusPerform);
        server.route("cards/nonfinancial", false, r -> m("result", 0, "cards", state.nonFinancialCards));
        server.route("operationActions/checkStatus", false, r -> m("result", 0, "operationStatus", state.lastStatus(byTid(r)).json()));
        server.route("operationActions/cancel", false, this::cancel);
    }

    static List<Object> json(List<Product> list) {
        List<Object> out = new ArrayList<>();
        for (Product p : list) {
            out.add(p.json());
        }
        return out;
    }

    private Product account(Req r) {
        String id = r.str("account") != null ? r.str("account") : r.str("id") != null ? r.str("id") : r.str("card");
        Product p = state.product(id);
        if (p == null || p.isCard()) {
            throw new ApiError(BankServer.NOT_FOUND, "Account not found");
        }
        return p;
    }

    /** One page (from 1) of history, newest first, filtered by yyyyMMdd dates and hold/processed. */
    private Object history(Product p, Req r) {
        Integer page = r.integer("page");
        int pg = page == null || page < 1 ? 1 : page;
        String from = r.str("startDate"), to = r.str("endDate"), st = r.str("transactionState");
        List<Object> rows = new ArrayList<>();
        int skip = (pg - 1) * PAGE_SIZE;
        for (Record rec : p.history) {
            String day = rec.timestamp.substring(0, 8);
            if (from != null && !from.isEmpty() && day.compareTo(from) < 0 || to != null && !to.isEmpty() && day.compareTo(to) > 0) {
                continue;
            }
            if (st != null && !st.isEmpty() && !"all".equals(st) && !st.equals(rec.state)) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (rows.size() < PAGE_SIZE) {
                rows.add(rec.json());
            }
        }
        return m("result", 0, "page", pg, "history", rows);
    }

    private Object changeCard(Req r) {
        Product c = state.card(r.need("card"));
        if (r.has("name")) {
            String name = r.str("name").trim();
            c.name = name.isEmpty() ? null : name;
        }
        Integer active = r.integer("active");
        if (active != null) {
            if (active == 1 && c.active == 0) {
                String sec = r.str("secCode");
                if (sec != null && !sec.trim().equals(c.cvv)) {
                    throw new ApiError(BankServer.ACTIVATION_CODE_WRONG, "Wrong card security code");
                }
                state.inbox("Card activated", c.title() + " is now active.");
            }
            c.active = active == 1 ? 1 : 0;
        }
        Integer flags = r.integer("securityFlags");
        if (flags != null) {
            c.secure3d = flags == 1;
        }
        Integer status = r.integer("status");
        if (status != null) {
            setStatus(c, status);
        }
        return ok();
    }

    private void setStatus(Product c, int status) {
        if (c.status != status) {
            state.inbox(status == 0 ? "Card unblocked" : "Card blocked", c.title() + (status == 0 ? " was unblocked." : " was blocked."));
        }
        c.status = status;
    }

    static List<Object> limitsJson(Product c) {
        List<Object> out = new ArrayList<>();
        for (Limit l : c.limits) {
            out.add(l.json());
        }
        return out;
    }

    private Object changeLimit(Req r) {
        Product c = state.card(r.need("card"));
        String uid = r.need("uid");
        Limit l = null;
        for (Limit x : c.limits) {
            if (x.uid.equals(uid)) {
                l = x;
            }
        }
        if (l == null) {
            throw new ApiError(BankServer.NOT_FOUND, "Limit not found");
        }
        if (l.changeable == 0) {
            throw new ApiError(BankServer.DECLINED, "This limit cannot be changed");
        }
        Integer active = r.integer("active");
        if (active != null) {
            l.active = active == 1 ? 1 : 0;
        }
        BigDecimal amount = r.money("amount");
        if (amount != null) {
            if (amount.signum() <= 0) {
                throw new ApiError(BankServer.DECLINED, "The limit must be above zero");
            }
            l.amount = amount.setScale(2, java.math.RoundingMode.HALF_UP);
            l.currency = r.str("currency") != null ? r.str("currency") : l.currency;
        }
        Integer count = r.integer("opCount");
        if (count != null) {
            if (count < 0) {
                throw new ApiError(BankServer.DECLINED, "The limit cannot be negative");
            }
            l.opCount = count;
        }
        Integer minutes = r.integer("changeActiveDuration");
        if (minutes != null && minutes > 0) {
            l.endTime = new SimpleDateFormat(BankState.TS).format(new Date(System.currentTimeMillis() + minutes * 60_000L));
        }
        return m("result", 0, "uid", l.uid, "active", l.active, "amount", l.amount, "opCount",
                l.opCount == null ? Integer.MAX_VALUE : l.opCount, "currency", l.currency);
    }

    private Object restrictions(Product c) {
        List<Object> ops = new ArrayList<>(), regions = new ArrayList<>(), list = new ArrayList<>();
        for (String[] o : state.opTypes) {
            ops.add(m("uid", o[0], "name", o[1]));
        }
        for (String[] g : state.restrictionRegions) {
            regions.add(m("uid", g[0], "name", g[1]));
        }
        for (Restriction x : c.restrictions) {
            list.add(x.json());
        }
        return m("result", 0, "opTypes", ops, "regions", regions, "restrictions", list);
    }

    private Object changeRestriction(Req r) {
        Product c = state.card(r.need("card"));
        String op = r.need("opTypeUid"), region = r.need("regionUid");
        Integer active = r.integer("active");
        if (active == null) {
            throw new ApiError(BankServer.DECLINED, "Missing parameter: active");
        }
        for (Restriction x : c.restrictions) {
            if (x.opTypeUid.equals(op) && x.regionUid.equals(region)) {
                x.active = active == 1 ? 1 : 0;
                return m("result", 0, "active", x.active, "opTypeUid", op, "regionUid", region);
            }
        }
        throw new ApiError(BankServer.NOT_FOUND, "Unknown operation type or region");
    }

    private Object statusRequest(Req r) {
        Product c = state.card(r.need("cardId"));
        Integer status = r.integer("param.ext_status");
        requestedStatus.put(c.id, status == null ? (c.status == 0 ? 1 : 0) : status);
        List<Object> inputs = new ArrayList<>();
        inputs.add(m("id", "ext_status", "type", "hidden", "class", "input", "stereotype", "status",
                "value", String.valueOf(requestedStatus.get(c.id))));
        inputs.add(m("id", "ext_action", "type", "hidden", "class", "input", "value", "OPTION_STATUS"));
        return m("result", 0, "inputs", inputs, "confirmationStrategies", List.of("otp", "password"));
    }

    private Object statusConfirm(Req r) {
        Product c = state.card(r.need("cardId"));
        StatusChange ch = new StatusChange();
        ch.card = c;
        String st = r.str("param.ext_status");
        ch.status = st != null && !st.isEmpty() ? Integer.parseInt(st.trim())
                : requestedStatus.getOrDefault(c.id, c.status == 0 ? 1 : 0);
        ch.strategy = r.str("confirmationStrategy") == null ? "otp" : r.str("confirmationStrategy");
        if (!"password".equals(ch.strategy)) {
            ch.strategy = "otp";
            ch.code = state.sendCode((ch.status == 0 ? "unblocking " : "blocking ") + c.title());
        }
        String id = state.nextId();
        statusChanges.put(id, ch);
        List<Object> details = new ArrayList<>();
        details.add(m("type", "string", "id", "operationId", "stereotype", "operationId", "label", "Operation", "value", id));
        details.add(m("type", "string", "id", "card", "label", "Card", "value", c.number));
        details.add(m("type", "string", "id", "action", "label", "Action", "value", ch.status == 0 ? "Unblock" : "Block"));
        return m("result", 0, "operationId", id, "details", details, "confirmReq", m("type", ch.strategy));
    }

    private Object statusPerform(Req r) {
        StatusChange ch = statusChanges.get(r.need("operationId"));
        if (ch == null || !ch.card.id.equals(r.str("cardId")) && !ch.card.number.equals(r.str("cardId"))) {
            throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
        }
        if (ch.code != null) {
            ch.code.check(r.str("confirmVal"));
        } else if (!state.customer.password.equals(r.str("confirmVal"))) {
            throw new ApiError(BankServer.WRONG_CODE, "Wrong password");
        }
        statusChanges.remove(r.str("operationId"));
        setStatus(ch.card, ch.status);
        return m("result", 0, "description", ch.status == 0 ? "The card is unblocked" : "The card is blocked");
    }

    private Record byTid(Req r) {
        Record rec = state.byTid.get(r.need("opId"));
        if (rec == null) {
            throw new ApiError(BankServer.NOT_FOUND, "Operation not found");
        }
        return rec;
    }

    /** Cancels a pending (hold) operation and gives the money back. */
    private Object cancel(Req r) {
        Record rec = byTid(r);
        Status last = state.lastStatus(rec);
        if (!last.cancellable) {
            throw new ApiError(BankServer.DECLINED, "This operation can no longer be cancelled");
        }
        last.cancellable = false;
        BigDecimal back = rec.amount.negate().add(rec.fee);
        rec.product.balance = rec.product.balance.add(back);
        if (rec.product.isCard()) {
            rec.product.hold = rec.product.hold.subtract(back).max(BigDecimal.ZERO);
        }
        rec.state = "processed";
        Status s = new Status();
        s.id = state.nextId();
        s.type = "CANCELLED";
        s.timestamp = BankState.now();
        s.description = "Cancelled by the client";
        rec.statuses.add(s);
        state.inbox("Operation cancelled", rec.description + ": " + back + " " + rec.currency + " returned to " + rec.product.title());
        return m("result", 0, "operationStatus", s.json());
    }
}
