// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// HTTP server and router: one JDK HttpServer on 127.0.0.1, routes named as in the app's ApiPath.
package ru.garvefen.stubs.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bank server stand-in. Answers every path the app's RemoteBankApi calls with the JSON the
 * app's response classes read: a flat object with "result" (0 = ok), "description" and the
 * payload fields beside them. State lives in {@link BankState} and really changes.
 */
public class BankServer {

    /** Result codes as the app's own code handles them (ErrorMessages, login and confirm screens). */
    static final int OK = 0, DECLINED = 3, SESSION = 101, INIT_FAILED = 103, NEW_DEVICE = 107,
            CONFIRM_REQUIRED = 108, WRONG_CODE = 109, CODE_EXPIRED = 110, TOO_MANY_ATTEMPTS = 111,
            PASSWORD_REJECTED = 114, NOT_FOUND = 115, ACTIVATION_CODE_WRONG = 118, WRONG_PASSWORD = 121,
            VALIDATION = 123, NO_SCRATCH_CARD = 124, PASSWORD_EXPIRED = 125;

    static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    static final String COOKIE = "JSESSIONID";
    static final long SESSION_TTL_MS = 30 * 60 * 1000L;

    /** An answer with a non-zero result; the handlers throw it. */
    static final class ApiError extends RuntimeException {
        final int code;
        final Map<String, Object> extra;

        ApiError(int code, String description) {
            this(code, description, null);
        }

        ApiError(int code, String description, Map<String, Object> extra) {
            super(description);
            this.code = code;
            this.extra = extra;
        }
    }

    /** A binary answer (images, the policy page) instead of JSON. */
    static final class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One logged-in (or not yet logged-in) client, found by its cookie. */
    static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        BankState.Customer customer;
        /** Gave the right password on a device not yet confirmed (107); logged in once it is. */
        BankState.Customer unconfirmed;
        String devid;
        long lastSeen = System.currentTimeMillis();
        final Map<String, String> deviceInfo = new LinkedHashMap<>();
    }

    /** A parsed request: query and form parameters (repeated keys kept), or a JSON body. */
    static final class Req {
        final String path;
        final String method;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonNode body;
        Session session;

        Req(String path, String method) {
            this.path = path;
            this.method = method;
        }

        String str(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String need(String key) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(DECLINED, "Missing parameter: " + key);
            }
            return v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? Collections.<String>emptyList() : v;
        }

        Integer integer(String key) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(DECLINED, "Not a number: " + key);
            }
        }

        BigDecimal money(String key) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                return null;
            }
            try {
                return new BigDecimal(v.trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                throw new ApiError(DECLINED, "Not an amount: " + key);
            }
        }

        /** Every parameter whose key starts with prefix, keyed by the rest ("param.phone" -> "phone"). */
        Map<String, String> prefixed(String prefix) {
            Map<String, String> out = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().startsWith(prefix) && !e.getValue().isEmpty()) {
                    out.put(e.getKey().substring(prefix.length()), e.getValue().get(0));
                }
            }
            return out;
        }

        BankState.Customer customer() {
            if (session == null || session.customer == null) {
                throw new ApiError(SESSION, "Session expired, please log in again");
            }
            return session.customer;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    final BankState state = new BankState();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean requireLogin = true;
    private volatile String lastSpecRevision;

    private BankServer() {
        new AuthHandlers(this).register();
        new ProductHandlers(this).register();
        new OperationHandlers(this).register();
        new InfoHandlers(this).register();
        new PaymentHandlers(this).register();
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static BankServer start(int port) {
        return start(port, false);
    }

    /** Starts it over HTTPS, with a self-signed certificate made now, which no system trusts. */
    public static BankServer startHttps(int port) {
        return start(port, true);
    }

    private static BankServer start(int port, boolean tls) {
        BankServer s = new BankServer();
        try {
            if (tls) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(SelfSignedCert.tlsContext()));
                s.http = https;
            } else {
                s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot serve on 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The Spec-Revision header of the last request (the app's runtime-mode title), or null. */
    public String lastSpecRevision() {
        return lastSpecRevision;
    }

    /** The code in the last SMS the bank "sent" (device, password reset, operation confirmation). */
    public String lastSmsCode() {
        synchronized (state) {
            return state.lastSmsCode();
        }
    }

    /** The code in the last e-mail the bank "sent" to confirm an operation. */
    public String lastMailCode() {
        synchronized (state) {
            return state.lastMailCode;
        }
    }

    /** Code number n (from 1) of the customer's scratch card, as printed on it. */
    public String scratchCode(String n) {
        synchronized (state) {
            return state.scratchCodes.get(Integer.parseInt(n) - 1);
        }
    }

    /** The balance of a card or account (the customer's or another client's) by its id, as "1234.50". */
    public String balance(String id) {
        synchronized (state) {
            BankState.Product p = state.product(id);
            for (BankState.Product a : state.clientAccounts) {
                p = p == null && a.id.equals(id) ? a : p;
            }
            return p.balance.toPlainString();
        }
    }

    /** Every SMS text "sent" so far, oldest first. */
    public List<String> smsLog() {
        synchronized (state) {
            return new ArrayList<>(state.sms);
        }
    }

    /** Every receipt e-mail "sent" so far (send/mail), oldest first. */
    public List<String> mailsSent() {
        synchronized (state) {
            return new ArrayList<>(state.mailsSent);
        }
    }

    /** The names of the customer's templates as the server holds them, in list order. */
    public List<String> templateNames() {
        synchronized (state) {
            List<String> names = new ArrayList<>();
            for (BankState.Saved t : state.templates) {
                names.add(t.name);
            }
            return names;
        }
    }

    /** Marks the demo customer's password as expired: login then answers 125 until it is changed. */
    public void expirePassword() {
        synchronized (state) {
            state.customer.passwordExpired = true;
        }
    }

    /** Lets every session go idle past SESSION_TTL_MS, as a client away too long: its next request answers 101. */
    public void idleSessions() {
        synchronized (state) {
            for (Session s : sessions.values()) {
                s.lastSeen -= SESSION_TTL_MS + 1;
            }
        }
    }

    /** How many sessions are signed in (a sign-out ends its session). */
    public int signedInSessions() {
        synchronized (state) {
            return (int) sessions.values().stream().filter(s -> s.customer != null).count();
        }
    }

    /** With false, the personal-data paths answer without a login session (cookie). Default true. */
    public void setRequireLogin(boolean require) {
        this.requireLogin = require;
    }

    /** With false, login accepts any device id and registers it without an SMS step. Default true. */
    public void setDeviceCheck(boolean check) {
        synchronized (state) {
            state.deviceCheck = check;
        }
    }

    /** Takes a service (e.g. "card_history") off the demo customer, as for a customer without it. */
    public void withholdService(String service) {
        synchronized (state) {
            state.customer.services.remove(service);
        }
    }

    /** Sets the balance of a card or account by its id, as a movement elsewhere (a branch, an ATM) would. */
    public void setBalance(String id, String amount) {
        synchronized (state) {
            state.product(id).balance = BankState.dec(amount);
        }
    }

    /** Opens another current account for the demo customer, as a branch would. */
    public void openAccount(String id, String number, String currency, String balance) {
        synchronized (state) {
            state.account(id, number, 1, currency, balance, null);
        }
    }

    /** Puts a message from the bank into the demo customer's inbox, as the bank's back office would. */
    public void sendMessage(String title, String text) {
        synchronized (state) {
            state.inbox(title, text);
        }
    }

    /** The push token the app last subscribed to notifications with (pushNotificationsSubscribe), or null. */
    public String pushToken() {
        synchronized (state) {
            return state.customer.pushToken;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        boolean tls = java.util.Arrays.asList(args).contains("--https");
        BankServer s = start(port, tls);
        for (String a : args) {
            if ("--trust-devices".equals(a)) {
                s.setDeviceCheck(false);
            }
        }
        String protocol = tls ? "https" : "http";
        System.out.println("Bank server stand-in: " + protocol + "://127.0.0.1:" + s.port() + "/  (login demo / demo1234)");
        System.out.println("network.protocol=" + protocol + ", network.host=127.0.0.1:" + s.port());
    }

    // ---- routing -------------------------------------------------------------------------

    /** The handler registered for a path, or null; a later route for the path may pass calls on to it. */
    Handler handler(String path) {
        Route r = routes.get(path);
        return r == null ? null : r.handler;
    }

    void route(String path, boolean open, Handler h) {
        routes.put(path, new Route(h, open));
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", OK);
        return m;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    Session newSession() {
        Session s = new Session();
        sessions.put(s.id, s);
        return s;
    }

    void endSession(Session s) {
        if (s != null) {
            sessions.remove(s.id);
            s.customer = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        Session before;
        Req req = null;
        try {
            req = parse(ex);
            lastSpecRevision = ex.getRequestHeaders().getFirst("Spec-Revision");
            Route route = find(req.path);
            if (route == null) {
                status = 404;
                out = JSON.writeValueAsBytes(m("result", NOT_FOUND, "description", "Unknown method " + req.path));
            } else {
                Object answer;
                synchronized (state) {
                    req.session = lookupSession(ex);
                    before = req.session;
                    try {
                        if (!route.open && requireLogin) {
                            req.customer();
                        }
                        if (!route.open && !requireLogin && (req.session == null || req.session.customer == null)) {
                            if (req.session == null) {
                                req.session = newSession();
                            }
                            req.session.customer = state.customer;
                        }
                        answer = route.handler.handle(req);
                    } catch (ApiError e) {
                        Map<String, Object> m = m("result", e.code, "description", e.getMessage());
                        if (e.extra != null) {
                            m.putAll(e.extra);
                        }
                        answer = m;
                    }
                }
                if (req.session != null && req.session != before) {
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + req.session.id + "; Path=/; HttpOnly");
                }
                if (answer instanceof Raw) {
                    type = ((Raw) answer).contentType;
                    out = ((Raw) answer).body;
                } else {
                    out = JSON.writeValueAsBytes(answer);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.writeValueAsBytes(m("result", 1, "description", "Server error: " + e));
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Exact path first; then drops leading segments, so a host with a context path still works. */
    private Route find(String path) {
        String p = path;
        while (true) {
            Route r = routes.get(p);
            if (r != null) {
                return r;
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                return null;
            }
            p = p.substring(slash + 1);
        }
    }

    private Session lookupSession(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && COOKIE.equals(kv[0])) {
                    Session s = sessions.get(kv[1]);
                    if (s != null && now - s.lastSeen > SESSION_TTL_MS) {
                        endSession(s);
                        s = null;
                    }
                    if (s != null) {
                        s.lastSeen = now;
                        return s;
                    }
                }
            }
        }
        return null;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        java.net.URI uri = ex.getRequestURI();
        // A target parsed with an authority ("//host/path") is taken as a path; the JDK server itself
        // answers 400 to a request line starting with "//", so the app's paths must not start with '/'.
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() + "/" + uri.getRawPath() : uri.getRawPath();
        String path = (raw == null ? "" : raw).replaceAll("/+", "/");
        path = path.startsWith("/") ? path.substring(1) : path;
        path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Req r = new Req(path, ex.getRequestMethod());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // Spring's UriTemplate leaves '+' as it is in a query, so '+' is a plus sign here.
            addPairs(r.params, query, false);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (body.length > 0) {
            if (ct.contains("json")) {
                r.body = JSON.readTree(body);
            } else if (ct.contains("multipart/form-data")) {
                parseMultipart(r.params, body, ct);
            } else {
                addPairs(r.params, new String(body, StandardCharsets.UTF_8), true);
            }
        }
        return r;
    }

    private static void addPairs(Map<String, List<String>> params, String s, boolean form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String k = decode(kv[0], form);
            String v = kv.length > 1 ? decode(kv[1], form) : "";
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        String t = plusIsSpace ? s : s.replace("+", "%2B");
        try {
            return URLDecoder.decode(t, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(Map<String, List<String>> params, byte[] body, String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            java.util.regex.Matcher mm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!mm.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.computeIfAbsent(mm.group(1), x -> new ArrayList<>()).add(value);
        }
    }
}
