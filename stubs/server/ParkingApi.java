/* Replacement of the app's parking API, the servers ru.yandex.parking.net.request.* talk to: config,
   tiles, search, suggest, traffic, user info, plates, phones, cards, prices and orders, each
   computed from the request and data.json. What users add is kept in memory while it runs, under
   the account their OAuth token names (see account). Billing declines every charge unless a test
   sets sPaid. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import ru.yandex.parking.net.NetModule;
import ru.yandex.parking.proto.BusinessProtos;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.GeoObjectProtos.GeoObject;
import ru.yandex.parking.proto.GeometryProtos;
import ru.yandex.parking.proto.HoursProtos;
import ru.yandex.parking.proto.I18nProtos;
import ru.yandex.parking.proto.MetadataProtos.Metadata;
import ru.yandex.parking.proto.MobileConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.proto.PaymentInfoProtos;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.proto.SnippetsProtos;
import ru.yandex.parking.proto.SuggestProtos;
import ru.yandex.parking.proto.VectorDataProtos;
import ru.yandex.parking.util.Maps;
import ru.yandex.parking.util.Seats;
import ru.yandex.parking.util.Tiles;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import server.Data.Parking;

public final class ParkingApi {

    /** Tests only: true makes every charge paid; otherwise each one is declined. */
    public static volatile boolean sPaid;
    /** The confirmation code last sent, as the phone's text message shows it. */
    public static volatile String sLastCode;

    // Paths the config hands out; the requests append the rest (e.g. payments + "/pay").
    private static final String SEARCH = "/search";
    private static final String SUGGEST = "/suggest";
    private static final String TILES = "/tiles";
    private static final String TRAFFIC = "/traffic";
    private static final String PARKING = "/parking";
    private static final String PAYMENTS = "/payments";
    private static final String TRUST = "/trust";
    private static final String OAUTH = "/payments-oauth";
    private static final String PHONE = "/phone";

    private static final String CURRENCY = "RUB";
    /** Login type of a sign-in by phone number (AuthService.AUTH_TYPE_PHONE). */
    private static final String PHONE_LOGIN = "16";
    /** Tile value keys, in the order ParkingEntity.fromTile reads them. */
    private static final List<String> TILE_KEYS = Arrays.asList("lon", "lat", "status", "price", "priority", "pay_by_app");

    private final Data mData;
    private final Map<String, User> mUsers = new HashMap<String, User>();
    private final Map<String, Order> mOrders = new HashMap<String, Order>();
    private final Random mRandom = new Random();
    private int mLastId;

    private ParkingApi(Data data) {
        mData = data;
    }

    /** Mounts one handler for every path the app's parking requests use. */
    public static void mount(HttpServer server, Data data) {
        ParkingApi api = new ParkingApi(data);
        api.on(server, java.net.URI.create(NetModule.CONFIG_URL).getPath(), api::config);
        api.on(server, TILES, api::tile);
        api.on(server, SEARCH, api::search);
        api.on(server, SUGGEST, api::suggest);
        api.on(server, TRAFFIC, api::traffic);
        api.on(server, PARKING + "/user/info", api::userInfo);
        api.on(server, PARKING + "/user/vehicles", api::vehicles);
        api.on(server, PHONE + "/register", api::registerPhone);
        api.on(server, PHONE + "/confirm", api::confirmPhone);
        api.on(server, PHONE + "/delete", api::deletePhone);
        api.on(server, PHONE + "/copy", api::relinkPhone);
        api.on(server, TRUST + "/bind_credit_card", api::bindCard);
        api.on(server, TRUST + "/unbind_card", api::unbindCard);
        api.on(server, TRUST + "/supply_payment_data", api::supplyPaymentData);
        api.on(server, PAYMENTS + "/prices", api::prices);
        api.on(server, PAYMENTS + "/pay", api::pay);
        api.on(server, PAYMENTS + "/confirm", api::confirm);
        api.on(server, PAYMENTS + "/status", api::paymentStatus);
        api.on(server, PAYMENTS + "/cancel", api::cancel);
        api.on(server, PAYMENTS + "/transfer", api::transfer);
        api.on(server, OAUTH + "/token", api::token);
    }

    // ************************** Handlers ******************************************************* //

    /** MobileConfigProtos.Config carrying the app's Config, whose urls name this server. */
    private Object config(Call c) {
        String base = "http://" + c.mExchange.getRequestHeaders().getFirst("Host");
        ConfigProtos.Config config = ConfigProtos.Config.newBuilder()
                .setSearchUrl(base + SEARCH)
                .setSuggestUrl(base + SUGGEST)
                .setParkingTilesUrl(base + TILES)
                .setParkingHttpsUrl(base + PARKING)
                .setPaymentsUrl(base + PAYMENTS)
                .setTrustUrl(base + TRUST)
                .setOauthUrl(base + OAUTH)
                .setPassportPhoneUrl(base + PHONE)
                .setTrafficUrl(base + TRAFFIC)
                .build();
        return MobileConfigProtos.Config.newBuilder().setExtension(ConfigProtos.config, config).build();
    }

    /** The parkings whose point falls in tile x, y at zoom z, by the app's own tile maths. */
    private Object tile(Call c) {
        long x = Long.parseLong(c.need("x"));
        long y = Long.parseLong(c.need("y"));
        int z = Integer.parseInt(c.need("z"));
        VectorDataProtos.Tile.Layer.Builder layer = VectorDataProtos.Tile.Layer.newBuilder().addAllKeys(TILE_KEYS);
        for (Parking p : mData.parkings) {
            Tiles.Point t = Tiles.toTileCoords(new GeoPoint(p.lat, p.lon), z);
            if (t.getX() == x && t.getY() == y) {
                layer.addIds(p.id)
                        .addValues(Double.toString(p.lon))
                        .addValues(Double.toString(p.lat))
                        .addValues(Seats.getStatus(p.freeSeats, p.seats))
                        .addValues(Integer.toString(p.pricePerHour))
                        .addValues(Integer.toString(p.freeSeats))
                        .addValues(Boolean.toString(paid(p)));
            }
        }
        return VectorDataProtos.Tile.newBuilder().addLayers(layer).build();
    }

    /**
     * One parking by business_oid; the nearest ones to sort_origin (every data entry is a parking,
     * so the category text picks them all); or those whose name and address hold each
     * comma-separated part of the text, nearest to ll first.
     */
    private Object search(Call c) {
        List<Parking> found = new ArrayList<Parking>();
        double[] from = null;
        String id = c.param("business_oid");
        if (id != null) {
            Parking p = mData.parking(id);
            if (p != null) {
                found.add(p);
            }
        } else {
            boolean nearest = c.param("sort_origin") != null;
            from = lonLat(c.need(nearest ? "sort_origin" : "ll"));
            String text = nearest ? null : c.need("text");
            for (Parking p : mData.parkings) {
                if (text == null || matches(p, text)) {
                    found.add(p);
                }
            }
            found = nearest(found, from, c.param("results"));
        }
        GeoObject.Builder reply = GeoObject.newBuilder();
        for (Parking p : found) {
            reply.addGeoObject(geoObject(p, from));
        }
        return ResponseProtos.Response.newBuilder().setReply(reply).build();
    }

    /** Parkings whose name or address holds the typed text, as "name, address", nearest first. */
    private Object suggest(Call c) {
        String text = lower(c.need("text").trim());
        double[] from = lonLat(c.need("ll"));
        List<Parking> found = new ArrayList<Parking>();
        for (Parking p : mData.parkings) {
            if (lower(p.name + ", " + p.address).contains(text)) {
                found.add(p);
            }
        }
        SuggestProtos.Suggest.Builder suggest = SuggestProtos.Suggest.newBuilder();
        for (Parking p : nearest(found, from, c.param("results"))) {
            String display = p.name + ", " + p.address;
            SuggestProtos.Item.Builder item = SuggestProtos.Item.newBuilder()
                    .setDisplayText(display)
                    .setDistance(distance(from, p));
            int at = lower(display).indexOf(text);
            if (at >= 0 && !"0".equals(c.param("highlight"))) {
                // end is inclusive
                item.addHighlight(SuggestProtos.Highlight.newBuilder().setStart(at).setEnd(at + text.length() - 1));
            }
            suggest.addItem(item);
        }
        return suggest.build();
    }

    /** The data city's jam level (0-10) from the share of occupied seats, as TrafficParser reads it. */
    private Object traffic(Call c) {
        int seats = 0;
        int free = 0;
        for (Parking p : mData.parkings) {
            seats += p.seats;
            free += p.freeSeats;
        }
        int level = seats == 0 ? 0 : Math.round(10f * (seats - free) / seats);
        int region = Maps.getCity(new GeoPoint(mData.city.lat, mData.city.lon));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><traffic><jam_stat><region id=\"" + region
                + "\"><level>" + level + "</level></region></jam_stat></traffic>";
    }

    /** A sign-in by phone is the app's synthetic login: its number is its first phone. */
    private Object userInfo(Call c) {
        User u = user(c);
        ParkingProtos.UserInfo.Builder info = ParkingProtos.UserInfo.newBuilder()
                .setLoginType(u.mPhoneLogin ? ParkingProtos.UserInfo.LoginType.SYNTHETIC : ParkingProtos.UserInfo.LoginType.NORMAL)
                .setLogin(u.mLogin)
                .setLicensePlates(u.mPlates);
        for (String phone : u.mPhones) {
            info.addPayMethods(ParkingProtos.PayMethod.newBuilder().setId("phone").setType("phone").setDescription(phone));
        }
        for (Card card : u.mCards) {
            info.addPayMethods(ParkingProtos.PayMethod.newBuilder().setId(card.mId).setType("card").setDescription(card.mMask));
        }
        return info.build();
    }

    private Object vehicles(Call c) throws IOException {
        user(c).mPlates = ParkingProtos.LicensePlates.parseFrom(c.mBody);
        return null;
    }

    /** Makes a confirmation code for the number and prints it, as the text message would carry it. */
    private Object registerPhone(Call c) {
        User u = user(c);
        String number = number(c);
        if (u.mPhones.contains(number)) {
            throw Fail.phoneExists();
        }
        String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        u.mCodes.put(number, code);
        sLastCode = code;
        System.out.println("ParkingApi: confirmation code for " + number + ": " + code);
        return null;
    }

    private Object confirmPhone(Call c) {
        User u = user(c);
        String number = number(c);
        String code = u.mCodes.get(number);
        if (code == null || !code.equals(c.param("code"))) {
            throw new Fail(400, "wrong_sms_code");
        }
        u.mCodes.remove(number);
        u.mPhones.add(number);
        return null;
    }

    private Object deletePhone(Call c) {
        User u = user(c);
        String number = number(c);
        if (!u.mPhones.remove(number) && u.mCodes.remove(number) == null) {
            throw new Fail(404, "");
        }
        return null;
    }

    /** Moves the number from the account whose token is the body (a phone sign-in) to this one. */
    private Object relinkPhone(Call c) {
        User u = user(c);
        String number = number(c);
        if (u.mPhones.contains(number)) {
            throw Fail.phoneExists();
        }
        User from = mUsers.get(account(new String(c.mBody, StandardCharsets.UTF_8).trim()));
        if (from != null) {
            from.mPhones.remove(number);
        }
        u.mPhones.add(number);
        return null;
    }

    /** Binds a card whose number passes the Luhn check; binding charges nothing. */
    private Object bindCard(Call c) {
        JsonObject p = c.params();
        User u = user(str(p, "token"));
        String digits = String.valueOf(str(p, "card_number")).replaceAll("\\D", "");
        if (!luhn(digits)) {
            throw Fail.cardError("invalid_card_number");
        }
        u.mCards.add(new Card("card-" + ++mLastId, digits.substring(0, 6) + "****" + digits.substring(digits.length() - 4)));
        return status("success");
    }

    private Object unbindCard(Call c) {
        JsonObject p = c.params();
        String id = str(p, "card");
        if (!user(str(p, "token")).mCards.removeIf(card -> card.mId.equals(id))) {
            throw new Fail(404, "");
        }
        return status("success");
    }

    /** The CVN an order's payment asks for: the order is charged again. */
    private Object supplyPaymentData(Call c) {
        JsonObject p = c.params();
        Order o = order(user(str(p, "token")), str(p, "trust_payment_id"));
        if (o == null) {
            throw new Fail(404, "no_order");
        }
        if (!String.valueOf(str(p, "cvn")).matches("\\d{3,4}")) {
            throw new Fail(400, "");
        }
        charge(o);
        return null;
    }

    /** GET: the parking's PaymentInfo (no fields). POST: the price of the minutes asked, per pay method. */
    private Object prices(Call c) {
        if ("GET".equals(c.mExchange.getRequestMethod())) {
            if (mData.parking(c.need("business_oid")) == null) {
                throw new Fail(404, "");
            }
            return PaymentInfoProtos.PaymentInfo.getDefaultInstance();
        }
        User u = user(c);
        JsonObject d = c.params().getAsJsonObject("service_descr");
        Parking parking = parking(d);
        long minutes = minutes(d);
        String price = plain(price(parking, minutes));
        JsonArray methods = new JsonArray();
        for (String phone : u.mPhones) {
            methods.add(method("phone", phone, price));
        }
        for (Card card : u.mCards) {
            methods.add(method(card.mId, card.mMask, price));
        }
        JsonObject info = new JsonObject();
        info.addProperty("start_ts", start(d));
        info.addProperty("duration", minutes);
        info.addProperty("available_places", parking.freeSeats);
        info.addProperty("balance", "0");
        info.addProperty("parking_name", parking.name);
        JsonObject answer = new JsonObject();
        answer.addProperty("price", price);
        answer.addProperty("currency", CURRENCY);
        answer.add("service_info", info);
        answer.add("prices", methods);
        return answer;
    }

    /** A new order, or more minutes on the user's order service_order_id; charged at confirm. */
    private Object pay(Call c) {
        User u = user(c);
        JsonObject p = c.params();
        JsonObject d = p.getAsJsonObject("service_descr");
        Parking parking = parking(d);
        long minutes = minutes(d);
        String method = str(p, "payment_method");
        if (method == null) {
            throw new Fail(400, "");
        }
        String id = str(p, "service_order_id");
        Order o = order(u, id != null ? id : str(d, "service_order_id"));
        if (o == null) {
            o = new Order(String.valueOf(++mLastId), u, parking, start(d));
            mOrders.put(o.mId, o);
        }
        o.mPlate = str(d, "registration_plate");
        o.mTicket = str(d, "user_ticket");
        o.mPendingMinutes = minutes;
        o.mPendingSum = price(parking, minutes);
        o.mStatus = "wait_for_notification";
        JsonObject info = new JsonObject();
        info.addProperty("available_places", parking.freeSeats);
        info.addProperty("start_ts", o.mStart);
        JsonObject answer = new JsonObject();
        answer.addProperty("service_order_id", o.mId);
        answer.addProperty("final_price", plain(o.mPendingSum));
        answer.addProperty("currency", CURRENCY);
        answer.addProperty("auth_type", method.contains("phone") ? "SMS" : "NONE");
        answer.add("service_info", info);
        return answer;
    }

    private Object confirm(Call c) {
        Order o = order(user(c), str(c.params(), "service_order_id"));
        if (o == null) {
            return status("no_order");
        }
        charge(o);
        return status(o);
    }

    /** Order "0" is the user's running paid parking, if any. */
    private Object paymentStatus(Call c) {
        User u = user(c);
        String id = c.need("service_order_id");
        Order o = null;
        if ("0".equals(id)) {
            for (Order order : mOrders.values()) {
                if (order.mUser == u && secondsLeft(order) > 0 && (o == null || Integer.parseInt(order.mId) > Integer.parseInt(o.mId))) {
                    o = order;
                }
            }
        } else {
            o = order(u, id);
        }
        return o == null ? status("no_order") : status(o);
    }

    /** Cancels the order and refunds the paid share of the time left. */
    private Object cancel(Call c) {
        Order o = order(user(c), str(c.params(), "service_order_id"));
        if (o == null) {
            throw new Fail(404, "no_order");
        }
        BigDecimal refund = o.mMinutes == 0 ? BigDecimal.ZERO : o.mSum.multiply(BigDecimal.valueOf(secondsLeft(o)))
                .divide(BigDecimal.valueOf(o.mMinutes * 60), 2, RoundingMode.HALF_UP);
        o.mStatus = "cancelled";
        JsonObject answer = status("success");
        answer.addProperty("delta_amount", plain(refund));
        answer.addProperty("currency", CURRENCY);
        return answer;
    }

    /** Moves order transaction_id of the account src_token to this one. */
    private Object transfer(Call c) {
        User u = user(c);
        JsonObject p = c.params();
        User from = mUsers.get(account(String.valueOf(str(p, "src_token"))));
        Order o = from == null ? null : order(from, str(p, "transaction_id"));
        if (o == null) {
            throw new Fail(404, "no_order");
        }
        o.mUser = u;
        return null;
    }

    /** Password grant: the same user name and password always get the same token. */
    private Object token(Call c) {
        Map<String, String> form = form(new String(c.mBody, StandardCharsets.UTF_8));
        String user = form.get("username");
        String password = form.get("password");
        if (!"password".equals(form.get("grant_type")) || user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new Fail(400, "invalid_grant");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", UUID.nameUUIDFromBytes((user + "\n" + password).getBytes(StandardCharsets.UTF_8)).toString());
        answer.addProperty("token_type", "bearer");
        return answer;
    }

    // ************************** Helpers ******************************************************** //

    private interface Handler {
        Object handle(Call c) throws IOException;
    }

    /**
     * A handler's answer goes out by its type: a protobuf message, JSON, an XML string, or null for
     * an empty 200. A Fail gives its status and body, a malformed request 400.
     */
    private void on(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            int status = 200;
            String type = null;
            byte[] body = new byte[0];
            try {
                Object answer;
                synchronized (this) {
                    answer = handler.handle(new Call(exchange));
                }
                if (answer instanceof MessageLite) {
                    type = "application/x-protobuf";
                    body = ((MessageLite) answer).toByteArray();
                } else if (answer instanceof JsonObject) {
                    type = "application/json; charset=utf-8";
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else if (answer instanceof String) {
                    type = "text/xml; charset=utf-8";
                    body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail e) {
                status = e.mStatus;
                type = e.mType;
                body = e.mBody;
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException | IOException e) {
                status = 400;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
            }
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The user of the request's "OAuth <token>" header. */
    private User user(Call c) {
        String auth = c.mExchange.getRequestHeaders().getFirst("Authorization");
        return user(auth != null && auth.startsWith("OAuth ") ? auth.substring(6).trim() : null);
    }

    /** A 401 for no token; the app sends "null" when it has none. */
    private User user(String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) {
            throw new Fail(401, "");
        }
        return mUsers.computeIfAbsent(account(token), User::new);
    }

    /**
     * "type:login" of the account a token stands for. The sign-in stand-in's tokens end in "." and
     * the base64url of that (YandexAccountManager.signIn); any other token is a login account of
     * its own.
     */
    static String account(String token) {
        int dot = token.lastIndexOf('.');
        try {
            String account = new String(Base64.getUrlDecoder().decode(token.substring(dot + 1)), StandardCharsets.UTF_8);
            if (dot > 0 && account.matches("\\d+:.+")) {
                return account;
            }
        } catch (IllegalArgumentException e) {
            // not one of the stand-in's tokens
        }
        return "2:" + token;
    }

    /** The user's order of that id, or null. */
    private Order order(User u, String id) {
        Order o = id == null ? null : mOrders.get(id);
        return o != null && o.mUser == u ? o : null;
    }

    /** Billing stand-in: the pending minutes are paid only while sPaid is set. */
    private static void charge(Order o) {
        if (o.mPendingMinutes == 0) {
            return;
        }
        if (sPaid) {
            o.mMinutes += o.mPendingMinutes;
            o.mSum = o.mSum.add(o.mPendingSum);
            o.mStatus = "success";
        } else {
            o.mStatus = "payment_refused";
        }
        o.mPendingMinutes = 0;
    }

    private static long secondsLeft(Order o) {
        return "cancelled".equals(o.mStatus) ? 0 : Math.max(0, o.mStart + o.mMinutes * 60 - now());
    }

    /** The order as PaymentStatusEntity reads it. */
    private static JsonObject status(Order o) {
        long left = secondsLeft(o);
        JsonObject s = status(o.mStatus);
        s.addProperty("service_order_id", o.mId);
        s.addProperty("trust_payment_id", o.mId);
        s.addProperty("paid", plain(o.mSum));
        s.addProperty("currency", CURRENCY);
        s.addProperty("registration_plate", o.mPlate);
        s.addProperty("seconds_spent", Math.max(0, now() - o.mStart));
        s.addProperty("seconds_left", left);
        s.addProperty("parking_id", o.mParking.zone);
        s.addProperty("parking_name", o.mParking.name);
        s.addProperty("ready_to_pay", left > 0 ? 1 : 0);
        s.addProperty("business_oid", o.mParking.id);
        return s;
    }

    private static JsonObject status(String status) {
        JsonObject s = new JsonObject();
        s.addProperty("status", status);
        return s;
    }

    private static JsonObject method(String id, String description, String price) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("description", description);
        m.addProperty("price", price);
        m.addProperty("currency", CURRENCY);
        return m;
    }

    /** The parking asked, or that of the post-pay ticket. */
    private Parking parking(JsonObject description) {
        Data.Ticket ticket = ticket(description);
        Parking p = mData.parking(ticket != null ? ticket.parking : str(description, "parking_id"));
        if (p == null) {
            throw new Fail(400, "");
        }
        return p;
    }

    /** Minutes asked, or for a post-pay ticket those since parking began less what its paid orders cover. */
    private long minutes(JsonObject description) {
        Data.Ticket ticket = ticket(description);
        if (ticket != null) {
            long minutes = (now() - start(description)) / 60;
            for (Order o : mOrders.values()) {
                minutes -= ticket.code.equalsIgnoreCase(o.mTicket) ? o.mMinutes : 0;
            }
            return minutes;
        }
        long minutes = description.has("duration") ? description.get("duration").getAsLong() : 0;
        if (minutes <= 0) {
            throw new Fail(400, "");
        }
        return minutes;
    }

    /** Seconds: start_ts, now, or for a post-pay ticket the last time the clock showed its "began" (HH:mm). */
    private long start(JsonObject description) {
        Data.Ticket ticket = ticket(description);
        if (ticket == null) {
            return description.has("start_ts") ? description.get("start_ts").getAsLong() : now();
        }
        ZonedDateTime now = Instant.ofEpochSecond(now()).atZone(ZoneId.systemDefault());
        ZonedDateTime began = now.with(LocalTime.parse(ticket.began));
        return (began.isAfter(now) ? began.minusDays(1) : began).toEpochSecond();
    }

    /** The post-pay ticket named by user_ticket, or null; one the data does not name is refused as an unreadable code. */
    private Data.Ticket ticket(JsonObject description) {
        String code = str(description, "user_ticket");
        if (code == null) {
            return null;
        }
        for (Data.Ticket ticket : mData.tickets) {
            if (ticket.code.equalsIgnoreCase(code)) {
                return ticket;
            }
        }
        throw new Fail(400, "");
    }

    private static BigDecimal price(Parking p, long minutes) {
        return BigDecimal.valueOf((long) p.pricePerHour * minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
    }

    /** "570" rather than "570.00". */
    private static String plain(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    private static boolean paid(Parking p) {
        return p.features != null && p.features.contains("paid");
    }

    /** Each comma-separated part of the text stands in the name or the address. */
    private static boolean matches(Parking p, String text) {
        String where = lower(p.name + ", " + p.address);
        for (String part : text.split(",")) {
            if (!where.contains(lower(part.trim()))) {
                return false;
            }
        }
        return true;
    }

    /** Nearest to from first, at most results of them. */
    private static List<Parking> nearest(List<Parking> parkings, double[] from, String results) {
        parkings.sort(Comparator.comparingDouble(p -> Data.distance(from[1], from[0], p.lat, p.lon)));
        int max = results != null ? Integer.parseInt(results) : parkings.size();
        return parkings.subList(0, Math.max(0, Math.min(max, parkings.size())));
    }

    /**
     * A search result as ParkingInfoEntity reads it: the business metadata with the payment id
     * first, then the free seats in an entry of their own (a nonzero count skips the rest of its
     * entry).
     */
    private static GeoObject geoObject(Parking p, double[] from) {
        boolean paid = paid(p);
        BusinessProtos.GeoObjectMetadata.Builder business = BusinessProtos.GeoObjectMetadata.newBuilder()
                .setId(p.id)
                .setName(p.name)
                .setAddress(BusinessProtos.Address.newBuilder().setFormattedAddress(p.address))
                .addPhone(BusinessProtos.Phone.newBuilder().setType(BusinessProtos.Phone.Type.PHONE).setFormatted(p.phone))
                .setOpenHours(HoursProtos.OpenHours.newBuilder().setText(p.hours).build())
                .addFeature(feature("seats", "Мест").setValue(BusinessProtos.Feature.Value.newBuilder().addTextValue(Integer.toString(p.seats))))
                .addFeature(feature("type_parking", "Тип").setValue(BusinessProtos.Feature.Value.newBuilder().addEnumValue(
                        BusinessProtos.EnumItem.newBuilder().setId(paid ? "paid_parking" : "free_parking").setName(paid ? "платная" : "бесплатная"))))
                .addFeature(feature("payment_by_app", "Оплата в приложении").setValue(BusinessProtos.Feature.Value.newBuilder().setBooleanValue(paid)))
                .addFeature(feature("per_first_hour", "Первый час").setValue(BusinessProtos.Feature.Value.newBuilder().addTextValue(p.pricePerHour + " руб.")));
        if (paid && p.features.contains("postpay")) {
            business.addFeature(feature("payment_method", "Способы оплаты").setValue(BusinessProtos.Feature.Value.newBuilder().addEnumValue(
                    BusinessProtos.EnumItem.newBuilder().setId("postpay").setName("по талону"))));
        }
        if (from != null) {
            business.setDistance(distance(from, p));
        }
        GeoObject.Builder geo = GeoObject.newBuilder()
                .setName(p.name)
                .setDescription(p.address)
                .setBoundedBy(GeometryProtos.BoundingBox.newBuilder()
                        .setLowerCorner(point(p.lon - 0.001, p.lat - 0.001))
                        .setUpperCorner(point(p.lon + 0.001, p.lat + 0.001)).build())
                .addGeometry(GeometryProtos.Geometry.newBuilder().setPoint(point(p.lon, p.lat)).build())
                .addMetadata(Metadata.newBuilder()
                        .setExtension(BusinessProtos.gEOOBJECTMETADATA, business.build())
                        .setExtension(SnippetsProtos.gEOOBJECTMETADATA, SnippetsProtos.GeoObjectMetadata.newBuilder().setPaymentId(p.zone).build()));
        if (p.freeSeats > 0) {
            geo.addMetadata(Metadata.newBuilder()
                    .setExtension(SnippetsProtos.gEOOBJECTMETADATA, SnippetsProtos.GeoObjectMetadata.newBuilder().setFree(p.freeSeats).build()));
        }
        return geo.build();
    }

    private static BusinessProtos.Feature.Builder feature(String id, String name) {
        return BusinessProtos.Feature.newBuilder().setId(id).setName(name);
    }

    private static GeometryProtos.Point point(double lon, double lat) {
        return GeometryProtos.Point.newBuilder().setLon(lon).setLat(lat).build();
    }

    /** Value in kilometres, as ParkingInfoEntity keeps distances. */
    private static I18nProtos.LocalizedValue distance(double[] from, Parking p) {
        double m = Data.distance(from[1], from[0], p.lat, p.lon);
        String text = m < 1000 ? Math.round(m) + " м" : String.format(Locale.US, "%.1f км", m / 1000);
        return I18nProtos.LocalizedValue.newBuilder().setValue(m / 1000).setText(text).build();
    }

    /** "lon,lat" as {lon, lat}. */
    private static double[] lonLat(String value) {
        String[] parts = value.split(",");
        return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** "+" and the digits, so formatted and plain forms of a number match. */
    private static String number(Call c) {
        String digits = c.need("number").replaceAll("\\D", "");
        if (digits.isEmpty()) {
            throw new Fail(400, "");
        }
        return "+" + digits;
    }

    private static boolean luhn(String digits) {
        if (digits.length() < 12 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** One request: its query, body and exchange. */
    private static final class Call {
        final HttpExchange mExchange;
        final Map<String, String> mQuery;
        final byte[] mBody;

        Call(HttpExchange exchange) throws IOException {
            mExchange = exchange;
            mQuery = form(exchange.getRequestURI().getRawQuery());
            mBody = exchange.getRequestBody().readAllBytes();
        }

        String param(String name) {
            return mQuery.get(name);
        }

        String need(String name) {
            String value = mQuery.get(name);
            if (value == null) {
                throw new Fail(400, "");
            }
            return value;
        }

        /** The body {"params":{...}} the JSON requests send. */
        JsonObject params() {
            JsonObject params = new JsonParser().parse(new String(mBody, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("params");
            if (params == null) {
                throw new Fail(400, "");
            }
            return params;
        }
    }

    /** An error answer. A text body names the string resource ResponseHelper shows. */
    private static final class Fail extends RuntimeException {
        final int mStatus;
        final String mType;
        final byte[] mBody;

        Fail(int status, String text) {
            this(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Fail(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }

        /** 409 with field 1 "PHONE_NUMEXISTS", as HttpNetworkException.ServerError reads it. */
        static Fail phoneExists() {
            byte[] name = "PHONE_NUMEXISTS".getBytes(StandardCharsets.US_ASCII);
            byte[] body = new byte[name.length + 2];
            body[0] = 10;
            body[1] = (byte) name.length;
            System.arraycopy(name, 0, body, 2, name.length);
            return new Fail(409, "application/x-protobuf", body);
        }

        /** 400 in the JSON the card screen reads. */
        static Fail cardError(String code) {
            JsonObject error = status("error");
            error.addProperty("status_code", code);
            return new Fail(400, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class User {
        final String mLogin;
        final boolean mPhoneLogin;
        final List<String> mPhones = new ArrayList<String>();
        /** Confirmation codes of numbers not confirmed yet. */
        final Map<String, String> mCodes = new HashMap<String, String>();
        final List<Card> mCards = new ArrayList<Card>();
        ParkingProtos.LicensePlates mPlates = ParkingProtos.LicensePlates.getDefaultInstance();

        /** The account "type:login"; signed in by phone, its number is its first phone. */
        User(String account) {
            mLogin = account.substring(account.indexOf(':') + 1);
            mPhoneLogin = account.startsWith(PHONE_LOGIN + ":");
            if (mPhoneLogin) {
                mPhones.add("+" + mLogin.replaceAll("\\D", ""));
            }
        }
    }

    private static final class Card {
        final String mId;
        final String mMask;

        Card(String id, String mask) {
            mId = id;
            mMask = mask;
        }
    }

    private static final class Order {
        final String mId;
        final Parking mParking;
        final long mStart;
        User mUser;
        String mPlate;
        /** The post-pay ticket's code, or null. */
        String mTicket;
        String mStatus;
        /** Paid so far. */
        long mMinutes;
        BigDecimal mSum = BigDecimal.ZERO;
        /** Asked at the last pay, charged at confirm. */
        long mPendingMinutes;
        BigDecimal mPendingSum;

        Order(String id, User user, Parking parking, long start) {
            mId = id;
            mUser = user;
            mParking = parking;
            mStart = start;
        }
    }
}
