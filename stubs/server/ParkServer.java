/*
 * A small working replacement of the app's own server (the eGoPark API that ParkApi talks to at
 * http://host:port/v1/<path>). JDK HttpServer + Gson, everything in memory, bound to 127.0.0.1 on a
 * free port. Answers in the app's envelope {"@meta":{status,message,messageCode},"@response":{...}}
 * with the error codes of ParkApi's table. SMS codes are "sent" by printing them to System.out.
 * Parking lots and coupon kinds come from the seed file /server/parks.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ParkServer {
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final long OTP_WAIT = MIN;          // one SMS per mobile a minute while its code is unused (the app's resend timer)
    static final long OTP_LIFE = 10 * MIN;
    static final long GRACE = 15 * MIN;        // time to leave after paying before an overstay is due

    // Error codes (ParkApi's table; 0x40100000 is the app's "unauthorized")
    static final int BAD_REQUEST = 0x40000000, UNAUTHORIZED = 0x40100000, WRONG_OTP = 0x40100023,
            NOT_CLAIMABLE = 0x40300000, COUPON_UNUSABLE = 0x40301001, COUPON_ONE = 0x40301007,
            NO_BALANCE = 0x40302001, NOT_FOUND = 0x40400000, MOBILE_TAKEN = 0x40900011,
            PLATE_TAKEN = 0x40900012, LOT_FULL = 0x40900013, CAR_BOOKED = 0x40900014,
            CAR_PARKED = 0x40900015, RECORD_UNPAID = 0x40900016, RECORD_PAID = 0x40900017,
            OTP_LIMIT = 0x42900012, SERVER_ERROR = 0x50000011;

    private volatile HttpServer http;
    private Predicate<String> paymentCheck = token -> false;
    private ToIntFunction<String> paymentVia = token -> 0;
    private final SecureRandom random = new SecureRandom();
    private int seq;

    private final Map<String, Lot> lots = new LinkedHashMap<>();
    private final Map<String, Kind> kinds = new LinkedHashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Car> cars = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();

    public ParkServer() {
        try (Reader in = new InputStreamReader(ParkServer.class.getResourceAsStream("/server/parks.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("parks")) {
                Lot l = new Lot(e.getAsJsonObject());
                lots.put(l.key, l);
            }
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                Kind k = new Kind(e.getAsJsonObject());
                kinds.put(k.id, k);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /server/parks.json", e);
        }
    }

    /** Starts on 127.0.0.1 and a free port; returns the port. */
    public int start() throws IOException {
        if (http == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.createContext("/", this::handle);
            s.start();
            http = s;
            System.out.println("[ParkServer] listening on 127.0.0.1:" + getPort());
        }
        return getPort();
    }

    public int getPort() {
        HttpServer s = http;
        return s == null ? -1 : s.getAddress().getPort();
    }

    public void stop() {
        HttpServer s = http;
        http = null;
        if (s != null)
            s.stop(0);
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastOtp(String mobile) {
        Otp o = otps.get(mobile);
        return o == null ? null : o.code;
    }

    /** Tells whether the payment server has paid an order token; default: nothing is paid. */
    public synchronized void setPaymentCheck(Predicate<String> check) {
        paymentCheck = check == null ? token -> false : check;
    }

    /** How the payment server says an order token was paid (pay_via: 1 Alipay, 2 WeChat). */
    public synchronized void setPaymentVia(ToIntFunction<String> via) {
        paymentVia = via == null ? token -> 0 : via;
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        JsonObject out = new JsonObject(), meta = new JsonObject();
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
            if (!body.isJsonObject())
                throw bad("The body must be a JSON object");
            if (!path.startsWith("/v1/"))
                throw new Err(404, NOT_FOUND, "No such path");
            JsonObject res;
            synchronized (this) {
                res = route(method, path.substring(4), query(ex.getRequestURI().getRawQuery()),
                        body.getAsJsonObject(), ex.getRequestHeaders().getFirst("Authorization"));
            }
            meta.addProperty("status", 200);
            meta.addProperty("message", "OK");
            out.add("@response", res);
        } catch (Err e) {
            meta.addProperty("status", e.status);
            meta.addProperty("message", e.getMessage());
            meta.addProperty("messageCode", e.code);
            out.add("@response", new JsonObject());
        } catch (JsonParseException | UnsupportedOperationException | IllegalStateException
                 | NumberFormatException | ClassCastException e) {
            meta.addProperty("status", 400);
            meta.addProperty("message", "Bad request: " + e);
            meta.addProperty("messageCode", BAD_REQUEST);
            out.add("@response", new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            meta.addProperty("status", 500);
            meta.addProperty("message", e.toString());
            meta.addProperty("messageCode", SERVER_ERROR);
            out.add("@response", new JsonObject());
        }
        out.add("@meta", meta);
        System.out.println("[ParkServer] " + method + " " + ex.getRequestURI() + " -> " + meta.get("status")
                + (meta.has("messageCode") ? String.format(" 0x%08x", meta.get("messageCode").getAsInt()) : ""));
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                          URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    /** The last segment of path when path is prefix + one segment, else null. */
    private static String tail(String path, String prefix) {
        if (!path.startsWith(prefix) || path.length() == prefix.length() || path.indexOf('/', prefix.length()) >= 0)
            return null;
        return URLDecoder.decode(path.substring(prefix.length()), StandardCharsets.UTF_8);
    }

    private JsonObject route(String m, String path, Map<String, String> q, JsonObject b, String auth) {
        long now = System.currentTimeMillis();
        switch (m + " " + path) {
            case "POST otp":                                  return requestOtp(b, now);
            case "POST users/signin":                         return signIn(b, now);
            case "POST users/signup":                         return signUp(b, now);
            case "GET users/self":                            return userJson(user(auth));
            case "PUT users/self":                            return updateUser(user(auth), b, now);
            case "GET invitations": {
                User u = user(auth);
                return obj("id", u.id, "invitationCode", u.invitationCode);
            }
            case "GET coupons":                               return listKinds(q);
            case "GET users/self/coupons":                    return listCoupons(user(auth).id, q, now);
            case "GET users/guest/coupons":
                return listCoupons(device(q.get("type"), q.get("identity")), q, now);
            case "GET users/self/cars": {
                JsonArray a = new JsonArray();
                for (Car c : carsOf(user(auth)))
                    a.add(carJson(c));
                return obj("total", a.size(), "cars", a);
            }
            case "POST users/self/cars":                      return addCar(user(auth), b);
            case "GET p/list":                                return listLots(q, now);
            case "POST users/self/equip/booking":             return book(user(auth), b, now);
            case "GET users/self/equip/booking/reservations": return listBookings(user(auth), true, now);
            case "GET users/self/equip/booking/history":      return listBookings(user(auth), false, now);
            case "PUT event/notice/arrival":                  return arrival(b, now);
            case "PUT event/notice/departure":                return departure(b, now);
            case "GET users/self/equip/parking/fee":          return listRecords(user(auth), true, now);
            case "GET users/self/equip/parking/history":      return listRecords(user(auth), false, now);
            case "POST users/self/payment/parking-record":    return payRecord(user(auth), b, now);
            case "GET users/self/wallet": {
                User u = user(auth);
                settle(u, now);
                return obj("balance", u.balance);
            }
            case "GET users/self/wallet/credits":             return listCredits(user(auth), now);
            case "GET users/self/order/access-token": {
                User u = user(auth);
                return obj("token", "at" + hex(16), "uid", u.id);
            }
            case "POST users/self/order/order-token":         return createOrder(user(auth), b, now);
            case "GET users/self/receipt/order-balance":      return obj("order-balance", user(auth).unbilled);
            case "POST users/self/receipt":                   return requestReceipt(user(auth), b, now);
            case "GET users/self/receipts": {
                User u = user(auth);
                JsonArray a = new JsonArray();
                for (Receipt r : receipts)
                    if (r.uid.equals(u.id))
                        a.add(r.json());
                return obj("total", a.size(), "receipts", a);
            }
        }
        String id;
        if (m.equals("POST") && (id = tail(path, "coupons/")) != null)
            return claim(id, auth, b, now);
        if (m.equals("DELETE") && (id = tail(path, "users/self/cars/")) != null) {
            User u = user(auth);
            cars.remove(car(u, id));
            return obj("id", id, "total", carsOf(u).size());
        }
        if (m.equals("PUT") && (id = tail(path, "users/self/cars/")) != null)
            return updateCar(user(auth), id, b);
        if (m.equals("DELETE") && (id = tail(path, "users/self/equip/booking/")) != null)
            return deleteBooking(user(auth), id, now);
        if (m.equals("GET") && (id = tail(path, "users/self/equip/parking/history/")) != null)
            return recordDetail(record(user(auth), id), now);
        if (m.equals("DELETE") && (id = tail(path, "users/self/equip/parking/")) != null)
            return deleteRecord(record(user(auth), id), now);
        if (m.equals("GET") && (id = tail(path, "users/self/payment/prepaid-orders/")) != null) {
            User u = user(auth);
            Order o = order(u, id);
            settle(u, now);
            return obj("rid", o.id, "order_status", o.status, "pay_via", o.payVia, "amount", o.amount,
                    "balance", u.balance, "order_type", o.type, "created_at", o.createdAt);
        }
        throw new Err(404, NOT_FOUND, "No such endpoint: " + m + " " + path);
    }

    // ---------------------------------------------------------------------------------------
    // Users

    private JsonObject requestOtp(JsonObject b, long now) {
        String mobile = need(b, "target");
        if (!mobile.matches("\\d{11}"))
            throw bad("Invalid mobile number");
        Otp last = otps.get(mobile);
        if (last != null && !last.used && now - last.sentAt < OTP_WAIT)
            throw new Err(429, OTP_LIMIT, "Too many OTP requests");
        Otp o = new Otp(String.format("%06d", random.nextInt(1_000_000)), now);
        otps.put(mobile, o);
        System.out.println("[ParkServer] SMS to " + mobile + ": your eGoPark code is " + o.code);
        return obj("message", "OTP sent");
    }

    /** Checks and uses up the SMS code of a mobile. */
    private void useOtp(String mobile, String code, long now) {
        Otp o = otps.get(mobile);
        if (o == null || o.used || now - o.sentAt > OTP_LIFE || !o.code.equals(code))
            throw new Err(401, WRONG_OTP, "Invalid OTP");
        o.used = true;
    }

    private JsonObject signIn(JsonObject b, long now) {
        String mobile = need(b, "mobile");
        useOtp(mobile, need(b, "otp"), now);
        User u = null;
        for (User x : users.values())
            if (x.mobile.equals(mobile))
                u = x;
        if (u == null)
            throw new Err(404, NOT_FOUND, "No user with this mobile");
        adoptDeviceCoupons(u, b);
        return obj("id", u.id, "token", newToken(u));
    }

    private JsonObject signUp(JsonObject b, long now) {
        String mobile = need(b, "mobile");
        if (!mobile.matches("\\d{11}"))
            throw bad("Invalid mobile number");
        for (User x : users.values())
            if (x.mobile.equals(mobile))
                throw new Err(409, MOBILE_TAKEN, "This mobile is already registered");
        String code = opt(b, "invitationCode");
        User inviter = null;
        if (code != null && !code.isEmpty()) {
            for (User x : users.values())
                if (x.invitationCode.equalsIgnoreCase(code))
                    inviter = x;
            if (inviter == null)
                throw new Err(404, NOT_FOUND, "Unknown invitation code");
        }
        useOtp(mobile, need(b, "otp"), now);
        User u = new User(next("u"), mobile, now);
        u.invitationCode = newInvitationCode();
        users.put(u.id, u);
        setProfile(u, b);
        if (inviter != null) {
            u.invitedBy = inviter.id;
            for (Kind k : kinds.values())
                if (k.tags.contains("invitation")) {
                    coupons.add(new Coupon(next("ci"), k, u.id, now, randomCode()));
                    coupons.add(new Coupon(next("ci"), k, inviter.id, now, randomCode()));
                }
        }
        adoptDeviceCoupons(u, b);
        return obj("id", u.id, "token", newToken(u), "invitationCode", u.invitationCode);
    }

    private JsonObject updateUser(User u, JsonObject b, long now) {
        String mobile = opt(b, "mobile");
        if (mobile != null && !mobile.equals(u.mobile)) {
            for (User x : users.values())
                if (x.mobile.equals(mobile))
                    throw new Err(409, MOBILE_TAKEN, "This mobile is already registered");
            useOtp(mobile, need(b, "otp"), now);
            u.mobile = mobile;
        }
        setProfile(u, b);
        u.updatedAt = now;
        return userJson(u);
    }

    private static void setProfile(User u, JsonObject b) {
        if (b.has("fullname")) u.fullname = opt(b, "fullname");
        if (b.has("nickname")) u.nickname = opt(b, "nickname");
        if (b.has("email")) u.email = opt(b, "email");
        if (b.has("gender")) u.gender = opt(b, "gender");
        if (b.has("birthday")) u.birthday = opt(b, "birthday") == null ? null : Long.valueOf(opt(b, "birthday"));
    }

    private static JsonObject userJson(User u) {
        return obj("id", u.id, "mobile", u.mobile, "active", true, "points", u.points,
                "createdAt", u.createdAt, "updatedAt", u.updatedAt, "fullname", u.fullname,
                "nickname", u.nickname, "email", u.email, "gender", u.gender, "birthday", u.birthday,
                "invitationCode", u.invitationCode);
    }

    private User user(String auth) {
        User u = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (u == null)
            throw new Err(401, UNAUTHORIZED, "Unauthorized");
        return u;
    }

    private String newToken(User u) {
        String t = hex(24);
        tokens.put(t, u);
        return t;
    }

    private String newInvitationCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        boolean taken;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 5; i++)
                sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            code = sb.toString();
            taken = false;
            for (User x : users.values())
                taken |= code.equals(x.invitationCode);
        } while (taken);
        return code;
    }

    // ---------------------------------------------------------------------------------------
    // Cars

    private List<Car> carsOf(User u) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars)
            if (c.uid.equals(u.id))
                list.add(c);
        return list;
    }

    private Car car(User u, String cid) {
        for (Car c : cars)
            if (c.uid.equals(u.id) && c.id.equals(cid))
                return c;
        throw new Err(404, NOT_FOUND, "No such car");
    }

    private Car carByPlate(String plate) {
        for (Car c : cars)
            if (c.plate().equals(plate))
                return c;
        return null;
    }

    private static String normPlate(String plate) {
        return plate.replace("-", "").replace(" ", "").toUpperCase();
    }

    private JsonObject addCar(User u, JsonObject b) {
        Car c = new Car(next("c"), u.id, need(b, "registeredArea").toUpperCase(), need(b, "serial").toUpperCase());
        if (carByPlate(c.plate()) != null)
            throw new Err(409, PLATE_TAKEN, "This plate is already registered");
        cars.add(c);
        return carJson(c);
    }

    private JsonObject updateCar(User u, String cid, JsonObject b) {
        Car c = car(u, cid);
        String area = b.has("registeredArea") ? need(b, "registeredArea").toUpperCase() : c.area;
        String serial = b.has("serial") ? need(b, "serial").toUpperCase() : c.serial;
        Car other = carByPlate(area + serial);
        if (other != null && other != c)
            throw new Err(409, PLATE_TAKEN, "This plate is already registered");
        c.area = area;
        c.serial = serial;
        if (b.has("autoPayment"))
            c.autoPayment = b.get("autoPayment").getAsBoolean();
        return carJson(c);
    }

    private static JsonObject carJson(Car c) {
        // One reader takes the auto-payment flag from "active", another from "autoPayment".
        return obj("id", c.id, "registeredArea", c.area, "serial", c.serial, "plate_no", c.plateNo(),
                "active", c.autoPayment, "autoPayment", c.autoPayment);
    }

    // ---------------------------------------------------------------------------------------
    // Parking lots

    private Lot lot(String pid) {
        Lot l = lots.get(pid.startsWith("#") ? pid.substring(1) : pid);
        if (l == null)
            throw new Err(404, NOT_FOUND, "No such parking lot");
        return l;
    }

    private int available(Lot l, long now) {
        int used = 0;
        for (Rec r : records)
            if (r.lot == l && r.departure == 0)
                used++;
        for (Booking k : bookings)
            if (k.lot == l && k.reserved(now) && k.arrival <= now)
                used++;
        return Math.max(0, l.capacity - used);
    }

    private JsonObject listLots(Map<String, String> q, long now) {
        String loc = q.get("loc");
        double[] at = loc == null ? null : latLng(loc);
        if (at == null)
            throw bad("Missing or invalid loc");
        double dist = q.containsKey("dist") ? Double.parseDouble(q.get("dist")) : Double.MAX_VALUE;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : Integer.MAX_VALUE;
        List<Object[]> found = new ArrayList<>();
        for (Lot l : lots.values()) {
            double d = km(at, l.at);
            if (d <= dist)
                found.add(new Object[] {d, l});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray a = new JsonArray();
        for (Object[] f : found) {
            if (a.size() >= limit)
                break;
            Lot l = (Lot) f[1];
            a.add(obj("pid", l.pid, "name", l.name, "address", l.address, "loc", l.loc,
                    "capacity", l.capacity, "available", available(l, now),
                    "distance", Math.round((Double) f[0] * 1000) / 1000.0,
                    "desc_type", l.type, "desc_price", l.price(), "settings", l.settings.deepCopy()));
        }
        return obj("total", a.size(), "parking_list", a);
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        if (p.length != 2)
            return null;
        return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double dla = la2 - la1, dlo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------------------------------
    // Bookings

    private JsonObject book(User u, JsonObject b, long now) {
        Lot l = lot(need(b, "pid"));
        Car c = car(u, need(b, "cid"));
        long arrival = time(need(b, "arrival")), departure = time(need(b, "departure"));
        if (departure <= arrival || departure <= now)
            throw bad("Invalid booking time");
        if (!l.bookable)
            throw bad("This parking lot takes no bookings");
        int overlapping = 0;
        for (Booking k : bookings)
            if (k.reserved(now) && k.arrival < departure && arrival < k.departure) {
                if (k.car == c)
                    throw new Err(409, CAR_BOOKED, "The car is already booked for this time");
                if (k.lot == l)
                    overlapping++;
            }
        if (overlapping >= l.maxBook)
            throw new Err(409, LOT_FULL, "The parking lot is fully booked for this time");
        Booking k = new Booking(next("b"), u.id, l, c, arrival, departure, now);
        bookings.add(k);
        return k.json(now);
    }

    private static long time(String s) {
        if (s.matches("\\d+"))
            return Long.parseLong(s);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(s).getTime();
        } catch (ParseException e) {
            throw bad("Invalid time: " + s);
        }
    }

    private JsonObject listBookings(User u, boolean upcoming, long now) {
        List<Booking> list = new ArrayList<>();
        for (Booking k : bookings)
            if (k.uid.equals(u.id) && k.reserved(now) == upcoming)
                list.add(k);
        list.sort(Comparator.comparingLong(k -> upcoming ? k.arrival : -k.arrival));
        JsonArray a = new JsonArray();
        for (Booking k : list)
            a.add(k.json(now));
        return obj("total", a.size(), upcoming ? "reservations" : "history", a);
    }

    private JsonObject deleteBooking(User u, String id, long now) {
        for (Booking k : bookings)
            if (k.uid.equals(u.id) && k.id.equals(id)) {
                if (k.reserved(now)) {
                    k.status = "cancelled";      // a booking to come is cancelled, a past one deleted
                    k.updatedAt = now;
                } else
                    bookings.remove(k);
                return obj("total", 1, "book_id", id);
            }
        throw new Err(404, NOT_FOUND, "No such booking");
    }

    // ---------------------------------------------------------------------------------------
    // Parking records: opened by arrival, closed by departure

    private JsonObject arrival(JsonObject b, long now) {
        Lot l = lot(need(b, "pid"));
        long t = b.has("time") ? b.get("time").getAsLong() : now;
        Car c = carByPlate(normPlate(need(b, "plate_no")));
        if (c == null)
            throw new Err(404, NOT_FOUND, "No user owns this plate");
        for (Rec r : records)
            if (r.car == c && r.departure == 0)
                throw new Err(409, CAR_PARKED, "The car is already parked");
        Rec r = new Rec(next("r"), c.uid, c, l, t);
        records.add(r);
        for (Booking k : bookings)
            if (k.car == c && k.lot == l && k.reserved(t)) {
                k.status = "used";
                k.updatedAt = now;
            }
        return recordJson(r, now);
    }

    private JsonObject departure(JsonObject b, long now) {
        Lot l = lot(need(b, "pid"));
        long t = b.has("time") ? b.get("time").getAsLong() : now;
        String plate = normPlate(need(b, "plate_no"));
        for (Rec r : records)
            if (r.lot == l && r.departure == 0 && r.car.plate().equals(plate)) {
                r.departure = Math.max(t, r.arrival);
                User u = users.get(r.uid);
                int due = due(r, now);
                if (r.car.autoPayment && due > 0 && u.balance >= due)
                    pay(u, r, 1, due, 0, now);
                return recordJson(r, now);
            }
        throw new Err(404, NOT_FOUND, "This car is not parked here");
    }

    private static int fee(Lot l, long stay) {
        if (stay <= l.freeMinutes * MIN)
            return 0;
        return (int) ((stay + HOUR - 1) / HOUR) * l.rate;
    }

    /** What is still to pay: the fee up to departure (or now) less what was settled; nothing while
     *  the car leaves within GRACE of its last payment. */
    private static int due(Rec r, long now) {
        long end = r.departure != 0 ? r.departure : now, last = r.lastPay();
        if (last != 0 && end <= last + GRACE)
            return 0;
        return Math.max(0, fee(r.lot, end - r.arrival) - r.settled());
    }

    /** Unpaid: something is due, or the car is still in and nothing was paid yet. */
    private static boolean unpaid(Rec r, long now) {
        return due(r, now) > 0 || (r.departure == 0 && r.pays.isEmpty());
    }

    private Rec record(User u, String rid) {
        for (Rec r : records)
            if (r.uid.equals(u.id) && r.id.equals(rid) && !r.deleted)
                return r;
        throw new Err(404, NOT_FOUND, "No such parking record");
    }

    private JsonObject recordJson(Rec r, long now) {
        boolean overdue = r.lastPay() != 0 && due(r, now) > 0;
        int discount = 0, charge = 0;
        JsonArray purchases = new JsonArray();
        for (Pay p : r.pays) {
            discount += p.discount;
            charge += p.charge;
            purchases.add(obj("id", p.id, "title", p.title, "amount", p.charge, "discount", p.discount, "pay_time", p.time));
        }
        return obj("rid", r.id, "plate_no", r.car.plateNo(), "arrival", r.arrival, "departure", r.departure,
                "parking_lot", obj("pid", r.lot.pid, "name", r.lot.name),
                "created_at", overdue ? r.lastPay() : r.arrival,
                "updated_at", overdue ? r.lastPay() + GRACE : r.departure != 0 ? r.departure : r.arrival,
                "pay_time", r.lastPay(), "payment_type", r.pays.isEmpty() ? 0 : r.pays.get(r.pays.size() - 1).type,
                "is_overdue", overdue, "overdue", r.pays.size() > 1 ? "yes" : "no",
                "fee", fee(r.lot, (r.departure != 0 ? r.departure : now) - r.arrival),
                "due", due(r, now), "discount", discount, "charge", charge, "purchase_transaction", purchases);
    }

    private JsonObject listRecords(User u, boolean unpaid, long now) {
        JsonArray a = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            Rec r = records.get(i);
            if (r.uid.equals(u.id) && !r.deleted && unpaid(r, now) == unpaid) {
                JsonObject j = recordJson(r, now);
                if (unpaid) {
                    j.addProperty("amount", due(r, now));
                    j.addProperty("discount", 0);
                } else
                    j.addProperty("amount", r.settled());
                a.add(j);
            }
        }
        return obj("total", a.size(), unpaid ? "IpsParkingRecords" : "history", a);
    }

    /** detail holds the record's payments (the first one and the overstays). */
    private JsonObject recordDetail(Rec r, long now) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < r.pays.size(); i++) {
            Pay p = r.pays.get(i);
            a.add(obj("rid", p.id, "plate_no", r.car.plateNo(), "amount", p.charge + p.discount,
                    "discount", p.discount, "charge", p.charge, "payment_type", p.type, "title", p.title,
                    "arrival", r.arrival, "departure", r.departure, "created_at", p.from, "updated_at", p.time,
                    "pay_time", p.time, "is_overdue", i > 0));
        }
        return obj("total", a.size(), "detail", a);
    }

    private JsonObject deleteRecord(Rec r, long now) {
        if (r.departure == 0 || unpaid(r, now))
            throw new Err(409, RECORD_UNPAID, "Only finished and paid records can be deleted");
        r.deleted = true;
        return obj("total", 1, "rid", r.id);
    }

    // ---------------------------------------------------------------------------------------
    // Payments, wallet and prepaid orders

    private JsonObject payRecord(User u, JsonObject b, long now) {
        Rec r = record(u, need(b, "parking_record"));
        String orderId = opt(b, "prepaid_order_id"), couponId = opt(b, "coupon_instance");
        if (orderId != null)
            order(u, orderId);
        settle(u, now);
        if (!unpaid(r, now))
            throw new Err(409, RECORD_PAID, "Nothing is due on this record");
        int due = due(r, now), discount = 0;
        Coupon c = null;
        if (couponId != null && !couponId.isEmpty()) {
            for (Coupon x : coupons)
                if (x.id.equals(couponId) && x.owner.equals(u.id))
                    c = x;
            if (c == null)
                throw new Err(404, NOT_FOUND, "No such coupon");
            if (!c.status(now).equals("claimed"))
                throw new Err(403, COUPON_UNUSABLE, "This coupon cannot be used");
            discount = Math.min(c.kind.value, due);
        }
        if (u.balance < due - discount)
            throw new Err(403, NO_BALANCE, "Insufficient balance");
        int type = "2".equals(opt(b, "order_type")) ? 2 : 1;
        Pay p = pay(u, r, type, due - discount, discount, now);
        if (c != null && discount > 0) {
            c.used = true;
            c.updatedAt = now;
        }
        return obj("rid", r.id, "title", p.title, "amount", -p.charge, "discount", p.discount, "balance", u.balance);
    }

    private Pay pay(User u, Rec r, int type, int charge, int discount, long now) {
        Pay p = new Pay(next("p"), type, charge, discount, r.lastPay() != 0 ? r.lastPay() : r.arrival, now,
                r.lot.name + " 停車費 " + r.car.plateNo());
        r.pays.add(p);
        u.balance -= charge;
        u.unbilled += charge;
        return p;
    }

    private JsonObject createOrder(User u, JsonObject b, long now) {
        int amount = Integer.parseInt(need(b, "amount"));
        if (amount <= 0)
            throw bad("Invalid amount");
        Order o = new Order(next("o"), u.id, "ot" + hex(16), amount, Integer.parseInt(need(b, "order_type")), now);
        orders.add(o);
        return obj("token", o.token, "prepaid_order_id", o.id, "amount", o.amount);
    }

    private Order order(User u, String id) {
        for (Order o : orders)
            if (o.uid.equals(u.id) && o.id.equals(id))
                return o;
        throw new Err(404, NOT_FOUND, "No such prepaid order");
    }

    /** Credits the wallet once for each of the user's orders the payment server has paid. */
    private void settle(User u, long now) {
        for (Order o : orders)
            if (o.uid.equals(u.id) && o.paidAt == 0 && paymentCheck.test(o.token)) {
                o.status = "successful";
                o.paidAt = now;
                o.payVia = paymentVia.applyAsInt(o.token);
                u.balance += o.amount;
                o.balanceAfter = u.balance;
            }
    }

    private JsonObject listCredits(User u, long now) {
        settle(u, now);
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid.equals(u.id) && o.paidAt != 0)
                a.add(obj("@rid", "#" + o.id, "amount", o.amount, "balance", o.balanceAfter, "order_type", o.type,
                        "pay_via", o.payVia, "title", "錢包儲值", "returned_order_id", o.id,
                        "created_at", o.createdAt, "updated_at", o.paidAt));
        }
        return obj("total", a.size(), "credits", a);
    }

    // ---------------------------------------------------------------------------------------
    // Receipts

    private JsonObject requestReceipt(User u, JsonObject b, long now) {
        int type = b.has("receipt_type") ? b.get("receipt_type").getAsInt() : 0;
        if (type < 1)
            throw bad("Invalid receipt_type");
        String recipient = need(b, "recipient"), phone = need(b, "phone"), address = need(b, "address");
        if (u.unbilled <= 0)
            throw bad("Nothing to invoice");
        Receipt r = new Receipt(next("rc"), u.id, type, u.unbilled, now);
        r.title = opt(b, "title") == null ? "" : opt(b, "title");
        r.description = opt(b, "description") == null ? "" : opt(b, "description");
        r.recipient = recipient;
        r.phone = phone;
        r.address = address;
        receipts.add(r);
        u.unbilled = 0;
        // "amount" is what is left to invoice (the app shows it as its balance)
        return obj("rid", r.id, "receipt_no", r.no, "amount", u.unbilled, "receipt_amount", r.amount,
                "receipt_status", r.status);
    }

    // ---------------------------------------------------------------------------------------
    // Coupons

    private JsonObject listKinds(Map<String, String> q) {
        String tags = q.get("tags");
        JsonArray a = new JsonArray();
        for (Kind k : kinds.values()) {
            boolean match = tags == null;
            if (tags != null)
                for (String t : tags.split(","))
                    match |= k.tags.contains(t.trim());
            if (match)
                a.add(obj("id", k.id, "name", k.name, "title", k.title, "description", k.description,
                        "value", k.value, "active", true));
        }
        return obj("total", a.size(), "coupons", a);
    }

    private static String device(String type, String identity) {
        if (type == null || type.isEmpty() || identity == null || identity.isEmpty())
            throw bad("Missing device type or identity");
        return "device:" + type + ":" + identity;
    }

    private void adoptDeviceCoupons(User u, JsonObject b) {
        JsonObject d = b.has("device") && b.get("device").isJsonObject() ? b.getAsJsonObject("device") : null;
        String type = d == null ? null : opt(d, "type"), identity = d == null ? null : opt(d, "identity");
        if (type != null && identity != null && !identity.isEmpty()) {
            String owner = device(type, identity);
            for (Coupon c : coupons)
                if (c.owner.equals(owner))
                    c.owner = u.id;
        }
    }

    private JsonObject claim(String id, String auth, JsonObject b, long now) {
        String owner;
        if (auth != null)
            owner = user(auth).id;
        else {
            JsonObject d = b.has("device") && b.get("device").isJsonObject() ? b.getAsJsonObject("device") : new JsonObject();
            owner = device(opt(d, "type"), opt(d, "identity"));
        }
        Kind k = kinds.get(id);
        if (k == null)
            throw new Err(404, NOT_FOUND, "No such coupon");
        if (!k.claimable)
            throw new Err(403, NOT_CLAIMABLE, "This coupon cannot be claimed");
        for (Coupon c : coupons)
            if (c.kind == k && c.owner.equals(owner) && sameDay(c.createdAt, now))
                throw new Err(403, COUPON_ONE, "每人每天限領一張");
        Coupon c = new Coupon(next("ci"), k, owner, now, randomCode());
        coupons.add(c);
        return obj("instance", c.json(now, true));
    }

    private JsonObject listCoupons(String owner, Map<String, String> q, long now) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons)
            if (c.owner.equals(owner))
                list.add(c);
        String sorts = q.getOrDefault("sorts", "");
        if (sorts.equals("expiredAt") || sorts.equals("-expiredAt"))
            list.sort(Comparator.comparingLong(c -> sorts.startsWith("-") ? -c.expiredAt : c.expiredAt));
        JsonArray a = new JsonArray();
        for (Coupon c : list)
            a.add(c.json(now, "true".equals(q.get("show_effects"))));
        return obj("total", a.size(), "instances", a);
    }

    private static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTimeInMillis(a);
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    private String randomCode() {
        return hex(4).toUpperCase();
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private String next(String prefix) {
        return prefix + (++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String opt(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(JsonObject b, String key) {
        String v = opt(b, key);
        if (v == null || v.isEmpty())
            throw bad("Missing " + key);
        return v;
    }

    private static Err bad(String message) {
        return new Err(400, BAD_REQUEST, message);
    }

    /** An object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static class Err extends RuntimeException {
        final int status, code;

        Err(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static class Otp {
        final String code;
        final long sentAt;
        boolean used;

        Otp(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    static class User {
        final String id;
        final long createdAt;
        String mobile, fullname, nickname, email, gender, invitationCode, invitedBy;
        Long birthday;
        long updatedAt;
        int points, balance, unbilled;

        User(String id, String mobile, long now) {
            this.id = id;
            this.mobile = mobile;
            createdAt = updatedAt = now;
        }
    }

    static class Car {
        final String id, uid;
        String area, serial;
        boolean autoPayment;

        Car(String id, String uid, String area, String serial) {
            this.id = id;
            this.uid = uid;
            this.area = area;
            this.serial = serial;
        }

        String plate() { return area + serial; }

        String plateNo() { return area + "-" + serial; }
    }

    static class Lot {
        final String pid, key, name, address, loc, type;
        final double[] at;
        final int capacity, rate, freeMinutes, maxBook;
        final boolean bookable;
        final JsonObject settings;

        Lot(JsonObject j) {
            pid = j.get("pid").getAsString();
            key = pid.startsWith("#") ? pid.substring(1) : pid;
            name = j.get("name").getAsString();
            address = j.get("address").getAsString();
            loc = j.get("loc").getAsString();
            at = latLng(loc);
            type = j.get("desc_type").getAsString();
            capacity = j.get("capacity").getAsInt();
            rate = j.get("rate").getAsInt();
            freeMinutes = j.get("free_minutes").getAsInt();
            settings = j.getAsJsonObject("settings");
            bookable = settings.get("book").getAsBoolean();
            maxBook = settings.get("max_book").getAsInt();
        }

        String price() {
            String yuan = rate % 100 == 0 ? String.valueOf(rate / 100) : String.format("%.2f", rate / 100.0);
            return yuan + "元/小時" + (freeMinutes > 0 ? "，首" + freeMinutes + "分鐘免費" : "");
        }
    }

    static class Booking {
        final String id, uid;
        final Lot lot;
        final Car car;
        final long arrival, departure, createdAt;
        long updatedAt;
        String status = "reserved";

        Booking(String id, String uid, Lot lot, Car car, long arrival, long departure, long now) {
            this.id = id;
            this.uid = uid;
            this.lot = lot;
            this.car = car;
            this.arrival = arrival;
            this.departure = departure;
            createdAt = updatedAt = now;
        }

        boolean reserved(long now) {
            return status.equals("reserved") && departure > now;
        }

        JsonObject json(long now) {
            return obj("book_id", id, "plate_no", car.plateNo(), "cid", car.id, "arrival", arrival,
                    "departure", departure, "status", reserved(now) || !status.equals("reserved") ? status : "expired",
                    "parking_lot", obj("pid", lot.pid, "name", lot.name, "address", lot.address),
                    "created_at", createdAt, "updated_at", updatedAt);
        }
    }

    static class Pay {
        final String id, title;
        final int type, charge, discount;
        final long from, time;

        Pay(String id, int type, int charge, int discount, long from, long time, String title) {
            this.id = id;
            this.type = type;
            this.charge = charge;
            this.discount = discount;
            this.from = from;
            this.time = time;
            this.title = title;
        }
    }

    static class Rec {
        final String id, uid;
        final Car car;
        final Lot lot;
        final long arrival;
        long departure;
        boolean deleted;
        final List<Pay> pays = new ArrayList<>();

        Rec(String id, String uid, Car car, Lot lot, long arrival) {
            this.id = id;
            this.uid = uid;
            this.car = car;
            this.lot = lot;
            this.arrival = arrival;
        }

        long lastPay() { return pays.isEmpty() ? 0 : pays.get(pays.size() - 1).time; }

        int settled() {
            int s = 0;
            for (Pay p : pays)
                s += p.charge + p.discount;
            return s;
        }
    }

    static class Kind {
        final String id, name, title, description;
        final List<String> tags = new ArrayList<>();
        final int value, validDays;
        final boolean claimable;

        Kind(JsonObject j) {
            id = j.get("id").getAsString();
            name = j.get("name").getAsString();
            title = j.get("title").getAsString();
            description = j.get("description").getAsString();
            for (JsonElement t : j.getAsJsonArray("tags"))
                tags.add(t.getAsString());
            value = j.get("value").getAsInt();
            validDays = j.get("valid_days").getAsInt();
            claimable = j.get("claimable").getAsBoolean();
        }
    }

    static class Coupon {
        final String id, code;
        final Kind kind;
        final long createdAt, expiredAt;
        String owner;
        long updatedAt;
        boolean used;

        Coupon(String id, Kind kind, String owner, long now, String code) {
            this.id = id;
            this.kind = kind;
            this.owner = owner;
            this.code = code;
            createdAt = updatedAt = now;
            expiredAt = now + kind.validDays * DAY;
        }

        String status(long now) {
            return used ? "used" : now > expiredAt ? "expired" : "claimed";
        }

        JsonObject json(long now, boolean effects) {
            JsonObject j = obj("id", id, "code", code, "coupon", kind.id, "title", kind.title,
                    "description", kind.description, "type", kind.name, "status", status(now),
                    "value", kind.value, "active", now <= expiredAt,
                    "createdAt", createdAt, "updatedAt", updatedAt, "expiredAt", expiredAt);
            if (effects) {
                JsonArray a = new JsonArray();
                a.add(obj("type", "discount", "value", kind.value));
                j.add("effects", a);
            }
            return j;
        }
    }

    static class Order {
        final String id, uid, token;
        final int amount, type;
        int payVia;
        final long createdAt;
        String status = "pending";
        long paidAt;
        int balanceAfter;

        Order(String id, String uid, String token, int amount, int type, long now) {
            this.id = id;
            this.uid = uid;
            this.token = token;
            this.amount = amount;
            this.type = type;
            createdAt = now;
        }
    }

    static class Receipt {
        final String id, uid, no;
        final int type, amount;
        final long createdAt;
        String title, description, recipient, phone, address, status = "pending";

        Receipt(String id, String uid, int type, int amount, long now) {
            this.id = id;
            this.uid = uid;
            this.no = String.format("R%08d", Integer.parseInt(id.substring(2)));
            this.type = type;
            this.amount = amount;
            createdAt = now;
        }

        JsonObject json() {
            return obj("rid", id, "receipt_no", no, "title", title, "description", description,
                    "receipt_type", type, "amount", amount, "receipt_status", status, "recipient", recipient,
                    "phone", phone, "address", address, "created_at", createdAt, "updated_at", createdAt);
        }
    }
}
