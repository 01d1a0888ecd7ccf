// Stand-in for the bank's mobile-banking server, for runs and tests on this machine.
// Reference data: capabilities, profile and regions, news, offers, rates, branches and ATMs,
// inbox messages, banner announcements, subsidiaries, about/contacts, policy page, images.
package ru.garvefen.stubs.server;

import static ru.garvefen.stubs.server.BankServer.m;
import static ru.garvefen.stubs.server.BankServer.ok;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.stubs.server.BankServer.ApiError;
import ru.garvefen.stubs.server.BankServer.Raw;
import ru.garvefen.stubs.server.BankServer.Req;
import ru.garvefen.stubs.server.BankState.Point;

final class InfoHandlers {

    private final BankServer server;
    private final BankState state;

    InfoHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("serverCapabilities", true, r -> capabilities());
        server.route("profile", false, r -> profile());
        server.route("profile/regions/set", false, this::setRegions);
        server.route("news", true, r -> m("result", 0, "news", state.news));
        server.route("offers", true, r -> m("result", 0, "offers", state.offers));
        server.route("rates", true, r -> rates());
        server.route("pointsByCoord", true, this::pointsByCoord);
        server.route("pointsByTile", true, this::pointsByTile);
        server.route("messages", false, this::messages);
        server.route("bannerAnnouncements", true, this::announcements);
        server.route("subsidiaries", true, r -> m("result", 0, "subsidiaries", List.of(
                m("code", "0001", "name", "Head office, Moscow", "order", 1),
                m("code", "0002", "name", "North-West branch, St. Petersburg", "order", 2),
                m("code", "0003", "name", "Siberian branch, Novosibirsk", "order", 3))));
        server.route("about", true, r -> m("result", 0, "caption", "About the bank", "url", base(r) + "policy?page=about"));
        server.route("contacts", true, r -> m("result", 0, "caption", "Call us: 8 800 000-00-00", "url", base(r) + "policy?page=contacts"));
        server.route("policy", true, r -> new Raw("text/html;charset=UTF-8",
                ("<html><body>" + page(r.str("page")) + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route("getImage", true, r -> image(r.str("resid")));
    }

    /** The page asked for: about the bank, its contacts, or else the privacy policy. */
    private static String page(String name) {
        if ("about".equals(name)) {
            return "<h1>About the bank</h1><p>A universal bank serving people and companies since 1993.</p>";
        }
        if ("contacts".equals(name)) {
            return "<h1>Contacts</h1><p>Call us: 8 800 000-00-00, 24 hours a day.</p>";
        }
        return "<h1>Privacy policy</h1><p>The bank keeps your data safe and uses it only to provide its services.</p>";
    }

    private String base(Req r) {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    private Object capabilities() {
        List<Object> currencies = List.of(
                m("symCode", "RUB", "numCode", 643, "description", "Russian rouble", "decimal", 2),
                m("symCode", "USD", "numCode", 840, "description", "US dollar", "decimal", 2),
                m("symCode", "EUR", "numCode", 978, "description", "Euro", "decimal", 2),
                m("symCode", "CNY", "numCode", 156, "description", "Yuan", "decimal", 2));
        Map<String, Object> functions = m();
        for (String f : new String[]{"transferFromCardToCard", "transferFromCardToAccount", "transferFromCardToNotSpecifiedTarget",
                "transferFromAccountToAccount", "transferFromAccountToCard", "transferFromAccountToNotSpecifiedTarget",
                "transferFromLoyaltyAccountToLoyaltyAccount", "paymentFromCard", "paymentFromAccount",
                "creditRepaymentFromCardToCard", "creditRepaymentFromCardToAccount", "creditRepaymentFromCardToNotSpecifiedTarget",
                "creditRepaymentFromAccountToAccount", "creditRepaymentFromAccountToCard", "creditRepaymentFromAccountToNotSpecifiedTarget"}) {
            functions.put(f, 1);
        }
        return m("result", 0, "accessAttributes", List.of("payments", "transfers", "templates"),
                "supportedCurrencies", currencies, "supportedFunctions", functions, "supportedRegions", regions(),
                "modulesSettings", m(), "systemSettings", m("service.card.pin.can.be.generated", "true"));
    }

    private List<Object> regions() {
        List<Object> out = new ArrayList<>();
        for (String[] g : state.regions) {
            out.add(m("rid", g[0], "name", g[1], "description", g[2]));
        }
        return out;
    }

    private Object profile() {
        return m("result", 0, "accessAttributes", state.customer.services,
                "clientSettings", m("credits", "ACTIVATED", "deposits", "ACTIVATED"), "financialOperationsDisabled", 0,
                "institute", m("id", 1, "currencies", List.of("RUB", "USD", "EUR"),
                        "transferCurrencies", List.of("RUB", "USD", "EUR"), "paymentCurrencies", List.of("RUB")),
                "regions", state.customer.regions);
    }

    private Object setRegions(Req r) {
        List<String> wanted = r.all("rid");
        for (String rid : wanted) {
            if (state.regions.stream().noneMatch(g -> g[0].equals(rid))) {
                throw new ApiError(BankServer.NOT_FOUND, "Unknown region " + rid);
            }
        }
        state.customer.regions.clear();
        state.customer.regions.addAll(wanted);
        return ok();
    }

    private Object rates() {
        List<Object> out = new ArrayList<>();
        int order = 1;
        for (Map.Entry<String, BigDecimal[]> e : state.rates.entrySet()) {
            BigDecimal[] v = e.getValue();
            out.add(m("name", e.getKey(), "base", v[0], "buy", v[1], "sell", v[2], "order", order++));
        }
        return m("result", 0, "rates", out);
    }

    private static Map<String, Object> json(Point p, Integer distance) {
        return m("uid", p.uid, "name", p.name, "address", p.address, "description", p.description, "latitude", p.lat,
                "longitude", p.lon, "distance", distance, "status", p.status, "type", p.type);
    }

    private static boolean matches(Point p, String search) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        String s = search.trim().toLowerCase(Locale.ROOT);
        return (p.name + " " + p.address + " " + p.description).toLowerCase(Locale.ROOT).contains(s);
    }

    private static int meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Nearest first; the first page (0) is asked for without a page key, ten points a page. */
    private Object pointsByCoord(Req r) {
        double lat, lon;
        try {
            lat = Double.parseDouble(r.need("cla"));
            lon = Double.parseDouble(r.need("clo"));
        } catch (NumberFormatException e) {
            throw new ApiError(BankServer.DECLINED, "Wrong coordinates");
        }
        List<Point> found = new ArrayList<>();
        for (Point p : state.points) {
            if (matches(p, r.str("search"))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt(p -> meters(lat, lon, p.lat, p.lon)));
        int page = r.integer("page") == null ? 0 : Math.max(0, r.integer("page"));
        List<Object> out = new ArrayList<>();
        for (int i = page * 10; i < found.size() && i < page * 10 + 10; i++) {
            Point p = found.get(i);
            out.add(json(p, meters(lat, lon, p.lat, p.lon)));
        }
        return m("result", 0, "points", out);
    }

    /** Points inside map tiles named by quadkeys (TileUtils); small zoom levels get group counts. */
    private Object pointsByTile(Req r) {
        List<Object> points = new ArrayList<>(), groups = new ArrayList<>();
        for (String key : r.need("tile").split("[,;\\s]+")) {
            if (!key.matches("[0-3]*")) {
                throw new ApiError(BankServer.DECLINED, "Wrong tile " + key);
            }
            long x = 0, y = 0;
            for (char c : key.toCharArray()) {
                int d = c - '0';
                x = x * 2 + (d & 1);
                y = y * 2 + (d >> 1);
            }
            double n = Math.pow(2, key.length());
            double west = x / n * 360 - 180, east = (x + 1) / n * 360 - 180;
            double north = 90 - y / n * 180, south = 90 - (y + 1) / n * 180;
            int atms = 0, branches = 0;
            double sumLat = 0, sumLon = 0;
            List<Object> inTile = new ArrayList<>();
            for (Point p : state.points) {
                if (p.lat > south && p.lat <= north && p.lon >= west && p.lon < east && matches(p, r.str("search"))) {
                    inTile.add(json(p, null));
                    atms += p.type == 1 ? 1 : 0;
                    branches += p.type == 2 ? 1 : 0;
                    sumLat += p.lat;
                    sumLon += p.lon;
                }
            }
            if (key.length() >= 7) {
                points.addAll(inTile);
            } else if (!inTile.isEmpty()) {
                groups.add(m("atmsCount", atms, "branchesCount", branches,
                        "latitude", sumLat / inTile.size(), "longitude", sumLon / inTile.size()));
            }
        }
        return m("result", 0, "points", points, "groups", groups);
    }

    /** Inbox, newest first; with a timestamp only the messages that came after it. */
    private Object messages(Req r) {
        String since = r.str("timestamp");
        List<Object> out = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            Map<String, Object> msg = state.messages.get(i);
            if (since == null || since.isEmpty() || ((String) msg.get("timestamp")).compareTo(since) > 0) {
                out.add(msg);
            }
        }
        return m("result", 0, "messages", out);
    }

    /** Banners whose display window holds the client's current time (yyyyMMddHHmmss+hh:mm). */
    private Object announcements(Req r) {
        String at = BankState.now();
        String t = r.str("currentTime");
        if (t != null && t.length() >= 14) {
            // the offset as Android writes "ZZZZZ" (+03:00, Z) or as the JDK does (+0300)
            String zone = t.trim().length() == 14 ? "" : t.contains(":") || t.trim().endsWith("Z") ? "XXX" : "Z";
            try {
                at = new SimpleDateFormat(BankState.TS).format(new SimpleDateFormat(BankState.TS + zone).parse(t.trim()));
            } catch (java.text.ParseException e) {
                throw new ApiError(BankServer.DECLINED, "Wrong currentTime");
            }
        }
        List<Object> out = new ArrayList<>();
        for (String[] a : state.announcements) {
            if (a[3].compareTo(at) <= 0 && at.compareTo(a[4]) <= 0) {
                out.add(m("title", a[0], "text", a[1], "image", a[2]));
            }
        }
        return m("result", 0, "bannerAnnouncements", out);
    }

    /** A 1x1 grey PNG for every known image id (news, offers, categories, providers). */
    private Object image(String resid) {
        if (resid == null || resid.isEmpty()) {
            throw new ApiError(BankServer.NOT_FOUND, "Image not found");
        }
        return new Raw("image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYsOMIAARIAi2gF7NcAAAAAElFTkSuQmCC"));
    }
}
