/* Replacement of the payment library's servers: the parking API of ApiPayparking, the bind-card and
   bind-phone calls of ApiYandexMoneyBindCard and ApiYandexMoneyBindPhone, and the OAuth code flow
   behind ApiYandexMoney. Answers are computed from data.json and from what was sent while it runs.
   Billing declines every payment unless a test sets sPaid. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PayparkingApi {

    /** Billing switch: false declines every payment, card charge and balance debit; only tests set it. */
    public static volatile boolean sPaid;

    /** Paths of ApiPayparking.BASE_URL, ApiYandexMoneyBindCard.BASE_URL, ApiYandexMoneyBindPhone.BASE_URL, ApiYandexMoney.BASE_URL. */
    public static final String PARKING_PATH = "/api/parking/v2/";
    public static final String BIND_CARD_PATH = "/api/card/";
    public static final String BIND_PHONE_PATH = "/api/";
    public static final String OAUTH_PATH = "/oauth/";

    static final Gson GSON = new Gson();
    private static final String CURRENCY = "RUB";
    private static final String PARKING_TYPE = "onstreet";
    /** The list request carries no radius: parkings farther than this from the point are left out. */
    private static final double SEARCH_RADIUS = 1000;
    private static final int HISTORY_PAGE = 20;
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private interface Call {
        Object answer(HttpExchange exchange, String user) throws IOException;
    }

    /** An order made by a cost request; paying it by session start makes it a session. */
    private static final class Session {
        String reference;
        String user;
        Data.Parking parking;
        JsonObject vehicle;
        int minutes;
        double cost;
        long start;
        long end;
        /** INIT, FAILED (declined) or SUCCESS. */
        String payment = "INIT";
    }

    private final Data mData;
    /** By reference, oldest first. */
    private final Map<String, Session> mSessions = new LinkedHashMap<>();
    /** Cars by account (ParkingApi.account of the Authorization header's token). */
    private final Map<String, List<JsonObject>> mVehicles = new HashMap<>();
    /** Parking account balances by account, opened with the data's accountBalance. */
    private final Map<String, Double> mBalances = new HashMap<>();
    /** Codes that authorize handed out, with the redirect address each was given for. */
    private final Map<String, String> mCodes = new HashMap<>();
    private final Set<String> mTokens = new HashSet<>();
    /** One user a run: the money token of bind-phone can't be tied to a parking token. */
    private boolean mPhoneBound;

    private PayparkingApi(Data data) {
        mData = data;
    }

    public static void mount(HttpServer server, Data data) {
        PayparkingApi api = new PayparkingApi(data);
        api.context(server, PARKING_PATH + "city/list", false, api::cities);
        api.context(server, PARKING_PATH + "list", false, api::parks);
        api.context(server, PARKING_PATH + "serviceStatus/", false, api::status);
        api.context(server, PARKING_PATH + "cost", true, api::cost);
        api.context(server, PARKING_PATH + "session/start", true, api::start);
        api.context(server, PARKING_PATH + "session/prolongation", true, api::start);
        api.context(server, PARKING_PATH + "session/stop", true, api::stop);
        api.context(server, PARKING_PATH + "session/info", true, api::sessions);
        api.context(server, PARKING_PATH + "session/info/", true, api::session);
        api.context(server, PARKING_PATH + "add-vehicle", true, api::addVehicle);
        api.context(server, PARKING_PATH + "delete-vehicle", true, api::deleteVehicle);
        api.context(server, PARKING_PATH + "vehicles", true, api::vehicles);
        api.context(server, PARKING_PATH + "checkBoundUserPhone", true, api::boundPhone);
        api.context(server, PARKING_PATH + "history/list", true, api::history);
        api.context(server, PARKING_PATH + "history", true, api::historyDetail);
        api.context(server, PARKING_PATH + "balance", true, api::balance);
        api.context(server, BIND_CARD_PATH + "bind-card", false, api::bindCard);
        api.context(server, BIND_PHONE_PATH + "bind-phone", false, api::bindPhone);
        api.context(server, OAUTH_PATH + "token", false, api::token);
        server.createContext(OAUTH_PATH + "authorize", api::authorize);
        DataSyncApi.mount(server);
    }

    /** Parking calls need the user's "Authorization: OAuth token" header; the user is its account. */
    private void context(HttpServer server, String path, boolean user, Call call) {
        server.createContext(path, exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (user && token == null) {
                send(exchange, 401, error("unauthorized"));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = call.answer(exchange, token == null ? null : ParkingApi.account(token.replaceFirst("^OAuth ", "")));
            }
            send(exchange, 200, answer);
        });
    }

    private Object cities(HttpExchange exchange, String user) {
        Data.City city = mData.city;
        List<Object> cities = new ArrayList<>();
        cities.add(obj("cityId", city.id, "name", city.name, "center", coords(city.lat, city.lon),
                "radius", (int) (city.radiusKm * 1000)));
        return obj("result", cities);
    }

    /** The city's parkings near the point, nearest first; bestMatch is the nearest one's id. */
    private Object parks(HttpExchange exchange, String user) throws IOException {
        JsonObject request = json(exchange);
        JsonObject point = request.getAsJsonObject("parking").getAsJsonObject("coordinates");
        double lat = point.get("latitude").getAsDouble();
        double lon = point.get("longitude").getAsDouble();
        boolean inCity = request.get("cityId").getAsLong() == mData.city.id;
        List<Data.Parking> near = new ArrayList<>();
        for (Data.Parking p : mData.parkings) {
            if (inCity && Data.distance(lat, lon, p.lat, p.lon) <= SEARCH_RADIUS) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> Data.distance(lat, lon, p.lat, p.lon)));
        List<Object> places = new ArrayList<>();
        for (Data.Parking p : near) {
            places.add(park(p));
        }
        return obj("result", obj("bestMatch", near.isEmpty() ? 0 : Integer.parseInt(near.get(0).zone), "places", places));
    }

    /** The service runs in the data's city; it is free today only if no parking there has paid hours. */
    private Object status(HttpExchange exchange, String user) {
        String path = exchange.getRequestURI().getPath();
        boolean active = Long.parseLong(path.substring(path.lastIndexOf('/') + 1)) == mData.city.id;
        boolean free = active;
        for (Data.Parking p : mData.parkings) {
            free &= p.hours == null || p.hours.isEmpty();
        }
        return obj("status", obj("activeService", active, "freeToday", free));
    }

    /** Price per hour times the minutes asked; the order gets a reference that start pays. */
    private Object cost(HttpExchange exchange, String user) throws IOException {
        JsonObject request = json(exchange);
        JsonObject parking = request.getAsJsonObject("parking");
        Session order = new Session();
        order.parking = parking == null ? null : mData.parking(parking.get("parkingId").getAsString());
        order.minutes = request.get("duration").getAsInt();
        if (order.parking == null) {
            return error("parking_not_found");
        }
        if (order.minutes <= 0) {
            return error("invalid_duration");
        }
        order.reference = UUID.randomUUID().toString();
        order.user = user;
        order.vehicle = request.getAsJsonObject("vehicle");
        order.cost = price(order.parking, order.minutes);
        mSessions.put(order.reference, order);
        return obj("result", obj("sessionReference", order.reference, "parking", park(order.parking),
                "vehicle", order.vehicle, "cost", amount(order.cost), "balance", amount(funds(user))));
    }

    /**
     * Pays an order from the user's parking account: declined unless sPaid and the balance covers it.
     * Paid, it prolongs the active session of the same car and parking, or starts a new one.
     */
    private Object start(HttpExchange exchange, String user) throws IOException {
        JsonObject request = json(exchange);
        Session order = mine(str(request, "sessionReference"), user);
        if (order == null || !order.payment.equals("INIT")) {
            return error("session_not_found");
        }
        order.minutes = request.get("duration").getAsInt();
        order.cost = price(order.parking, order.minutes);
        if (!sPaid || funds(user) < order.cost) {
            order.payment = "FAILED";
            return error("not_enough_funds");
        }
        mBalances.put(user, round(funds(user) - order.cost));
        long now = System.currentTimeMillis();
        for (Session s : mSessions.values()) {
            if (isActive(s, user) && s.parking == order.parking && Objects.equals(str(s.vehicle, "number"), str(order.vehicle, "number"))) {
                s.minutes += order.minutes;
                s.end += order.minutes * MINUTE;
                s.cost = round(s.cost + order.cost);
                mSessions.remove(order.reference);
                return obj("result", obj("session", session(s)));
            }
        }
        order.payment = "SUCCESS";
        order.start = now;
        order.end = now + order.minutes * MINUTE;
        return obj("result", obj("session", session(order)));
    }

    /** Ends an active session now and refunds its whole unused minutes to the parking account. */
    private Object stop(HttpExchange exchange, String user) throws IOException {
        Session s = mine(str(json(exchange), "sessionReference"), user);
        if (s == null || !isActive(s, user)) {
            return error("session_not_active");
        }
        long now = System.currentTimeMillis();
        int unused = (int) ((s.end - now) / MINUTE);
        double refund = price(s.parking, unused);
        s.end = now;
        s.minutes -= unused;
        s.cost = round(s.cost - refund);
        mBalances.put(user, round(funds(user) + refund));
        return obj("result", obj("refund", amount(refund)));
    }

    /** The user's active sessions, newest first. */
    private Object sessions(HttpExchange exchange, String user) {
        List<Object> result = new ArrayList<>();
        for (Session s : mSessions.values()) {
            if (isActive(s, user)) {
                result.add(0, session(s));
            }
        }
        return obj("result", result);
    }

    private Object session(HttpExchange exchange, String user) {
        String path = exchange.getRequestURI().getPath();
        Session s = mine(path.substring((PARKING_PATH + "session/info/").length()), user);
        return s == null ? error("session_not_found") : obj("result", session(s));
    }

    private Object addVehicle(HttpExchange exchange, String user) throws IOException {
        JsonObject vehicle = json(exchange);
        String number = str(vehicle, "number");
        if (number == null || number.trim().isEmpty()) {
            return error("invalid_number");
        }
        List<JsonObject> vehicles = mVehicles.computeIfAbsent(user, k -> new ArrayList<>());
        for (JsonObject v : vehicles) {
            if (number.equalsIgnoreCase(str(v, "number"))) {
                return error("vehicle_exists");
            }
        }
        vehicle.addProperty("reference", UUID.randomUUID().toString());
        vehicles.add(vehicle);
        return obj("result", vehicle);
    }

    private Object deleteVehicle(HttpExchange exchange, String user) throws IOException {
        String reference = str(json(exchange), "reference");
        List<JsonObject> vehicles = mVehicles.get(user);
        boolean removed = vehicles != null && vehicles.removeIf(v -> str(v, "reference").equals(reference));
        return removed ? obj() : error("vehicle_not_found");
    }

    private Object vehicles(HttpExchange exchange, String user) {
        return obj("result", mVehicles.getOrDefault(user, new ArrayList<>()));
    }

    private Object boundPhone(HttpExchange exchange, String user) {
        return obj("success", mPhoneBound);
    }

    /** The user's paid sessions started before the "before" time, newest first, a page at a time. */
    private Object history(HttpExchange exchange, String user) {
        String before = params(exchange.getRequestURI().getRawQuery()).get("before");
        long until = before == null ? Long.MAX_VALUE : OffsetDateTime.parse(before).toInstant().toEpochMilli();
        List<Session> paid = new ArrayList<>();
        for (Session s : mSessions.values()) {
            if (s.user.equals(user) && s.payment.equals("SUCCESS") && s.start < until) {
                paid.add(0, s);
            }
        }
        List<Object> result = new ArrayList<>();
        for (Session s : paid.subList(0, Math.min(HISTORY_PAGE, paid.size()))) {
            result.add(obj("sessionReference", s.reference, "startTime", time(s.start), "stopTime", time(s.end),
                    "parkingName", s.parking.zone, "vehicleName", vehicleName(s)));
        }
        return obj("result", result);
    }

    private Object historyDetail(HttpExchange exchange, String user) {
        Session s = mine(params(exchange.getRequestURI().getRawQuery()).get("reference"), user);
        if (s == null || !s.payment.equals("SUCCESS")) {
            return error("session_not_found");
        }
        return obj("result", obj("sessionReference", s.reference, "startTime", time(s.start), "stopTime", time(s.end),
                "sessionDuration", s.minutes, "parkingCost", s.cost, "parkingName", s.parking.zone,
                "vehicleName", vehicleName(s), "cityName", mData.city.name));
    }

    private Object balance(HttpExchange exchange, String user) {
        return obj("result", obj("operatorName", mData.city.operatorName, "balance", amount(funds(user))));
    }

    /** The user's parking account: the opening balance, less what was paid, plus refunds. */
    private double funds(String user) {
        return mBalances.computeIfAbsent(user, k -> mData.accountBalance);
    }

    /** Binding a card charges the paid order behind it: refused unless sPaid. */
    private Object bindCard(HttpExchange exchange, String user) throws IOException {
        JsonObject request = json(exchange);
        if (!mTokens.contains(str(request, "oauthToken")) || str(request, "orderId") == null) {
            return obj("status", "refused", "error", "illegal_params");
        }
        return sPaid ? obj("status", "success") : obj("status", "refused", "error", "authorization_reject");
    }

    private Object bindPhone(HttpExchange exchange, String user) throws IOException {
        Map<String, String> form = form(exchange);
        if (!mTokens.contains(form.get("access_token"))) {
            return error("invalid_token");
        }
        if (form.get("request_id") == null) {
            return error("illegal_param_request_id");
        }
        mPhoneBound = true;
        return obj();
    }

    /** The authorize page: redirects at once to redirect_uri with a fresh code (no account check). */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> request = params(exchange.getRequestURI().getRawQuery());
        request.putAll(form(exchange));
        String redirect = request.get("redirect_uri");
        if (redirect == null || !"code".equals(request.get("response_type"))) {
            send(exchange, 400, error("invalid_request"));
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            mCodes.put(code, redirect);
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** Trades a code from authorize, sent with the same redirect_uri, for a token. */
    private Object token(HttpExchange exchange, String user) throws IOException {
        Map<String, String> form = form(exchange);
        if (!"authorization_code".equals(form.get("grant_type"))) {
            return error("unsupported_grant_type");
        }
        String redirect = mCodes.remove(String.valueOf(form.get("code")));
        if (redirect == null || !redirect.equals(form.get("redirect_uri"))) {
            return error("invalid_grant");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.add(token);
        return obj("access_token", token);
    }

    private Session mine(String reference, String user) {
        Session s = reference == null ? null : mSessions.get(reference);
        return s != null && s.user.equals(user) ? s : null;
    }

    private static boolean isActive(Session s, String user) {
        return s.user.equals(user) && s.payment.equals("SUCCESS") && System.currentTimeMillis() < s.end;
    }

    /** In the shape of ParkSession. */
    private Map<String, Object> session(Session s) {
        String status = !s.payment.equals("SUCCESS") ? s.payment : System.currentTimeMillis() < s.end ? "ACTIVE" : "EXPIRED";
        return obj("reference", s.reference, "cost", amount(s.cost), "vehicle", s.vehicle, "parking", park(s.parking),
                "parkingStartTime", s.start == 0 ? null : time(s.start), "parkingEndTime", s.end == 0 ? null : time(s.end),
                "duration", s.minutes, "sessionStatus", status, "paymentStatus", s.payment, "depositStatus", "no_deposit",
                "serverCurrentTime", time(System.currentTimeMillis()));
    }

    /** In the shape of Park: the zone number is both the id and the name the app shows. */
    private Map<String, Object> park(Data.Parking p) {
        return obj("coordinates", coords(p.lat, p.lon), "cityId", mData.city.id, "parkingId", Integer.parseInt(p.zone),
                "operatorId", mData.city.operatorId, "parkingType", PARKING_TYPE, "parkingName", p.zone);
    }

    private static String vehicleName(Session s) {
        String synonym = str(s.vehicle, "synonym");
        return synonym == null || synonym.isEmpty() ? str(s.vehicle, "number") : synonym;
    }

    private static double price(Data.Parking p, int minutes) {
        return round(p.pricePerHour * minutes / 60.0);
    }

    private static double round(double roubles) {
        return Math.round(roubles * 100) / 100.0;
    }

    private static Map<String, Object> amount(double roubles) {
        return obj("amount", roubles, "currency", CURRENCY);
    }

    private static Map<String, Object> coords(double lat, double lon) {
        return obj("latitude", lat, "longitude", lon);
    }

    private static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    static Map<String, Object> error(String error) {
        return obj("error", error);
    }

    /** A JSON object from name, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String str(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    /** The JSON body; an empty body gives an empty object. */
    static JsonObject json(HttpExchange exchange) throws IOException {
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = GSON.fromJson(in, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Decodes "a=1&b=2" (a query or a form body). */
    static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Writes the answer as JSON; a null answer sends no body. */
    static void send(HttpExchange exchange, int code, Object answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
