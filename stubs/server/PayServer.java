/*
 * Stand-in for the payment SDK's server (the billing service QTPayCommon talks to): a small
 * in-memory server on a free loopback port that answers the SDK's requests in its format
 * {"respcd","resperr","data"}. It starts with no balance, no coupons and every order unpaid;
 * only a test's own call (setBalance, addCoupon, markPaid) gives a customer balance or coupons
 * or pays an order. Point the SDK at it with its own "API_URL" preference (getBaseUrl()).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every request, GET query or POST form alike, is decoded into a map, then, under the server's
 * lock, checked for app code, sign and token before answer routes it by path. An unknown path gets
 * a bare 404, while a Failure becomes an error respcd inside an HTTP 200 body. A customer is made
 * the first time a token is seen, and orders take increasing ids. An order stays unpaid until a
 * test calls markPaid, so set_result reports it paid only after the SDK has created it and the
 * test has paid it.
 */
public class PayServer {
    /** the account the app signs with (MainActivity's setAccount) */
    public static final String APP_CODE = "YOUR_QTPAY_APP_ID", APP_KEY = "YOUR_QTPAY_APP_KEY";
    /** respcd values: success, bad token (the SDK's QTInterfaceManager.TOKEN_ERROR), bad request, bad sign, no such order */
    public static final String OK = "0000", TOKEN_ERROR = "1001", PARAM_ERROR = "1002", SIGN_ERROR = "1003",
            NOT_FOUND = "1004";

    static class Coupon {
        String code, title, expire;
        int amt;
        boolean used;
    }

    static class Customer {
        int balance;
        final List<Coupon> coupons = new ArrayList<>();
    }

    static class Order {
        String id, orderToken, token, payType, couponCode, status = "unpaid";
        int total, balanceAmt, couponAmt, payAmt;
    }

    /** thrown by a handler to answer with an error respcd */
    static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String appCode, appKey;
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int lastOrder, lastCoupon;

    private PayServer(String appCode, String appKey) throws IOException {
        this.appCode = appCode;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server for the app's account on a free loopback port. */
    public static PayServer start() {
        return start(APP_CODE, APP_KEY);
    }

    public static PayServer start(String appCode, String appKey) {
        try {
            PayServer server = new PayServer(appCode, appKey);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** the value for the SDK's "API_URL" preference */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- calls for tests ----

    /** Gives the customer with this access token a balance (cents). */
    public synchronized void setBalance(String token, int cents) {
        customer(token).balance = cents;
    }

    /** Gives the customer with this access token a coupon worth amt cents; returns its code. */
    public synchronized String addCoupon(String token, String title, int amt) {
        Coupon c = new Coupon();
        c.code = "C" + (++lastCoupon);
        c.title = title;
        c.amt = amt;
        c.expire = "2099-12-31";
        customer(token).coupons.add(c);
        return c.code;
    }

    /**
     * Pays an unpaid order, by its order id or else the latest one created with this order token:
     * the balance and coupon it uses are taken. Returns false when there is no such order.
     */
    public synchronized boolean markPaid(String orderIdOrToken) {
        Order order = orders.get(orderIdOrToken);
        if (order == null) {
            for (Order o : orders.values()) {
                if (o.orderToken.equals(orderIdOrToken) && o.status.equals("unpaid")) order = o;
            }
        }
        if (order == null || !order.status.equals("unpaid")) return false;
        Customer customer = customer(order.token);
        customer.balance -= order.balanceAmt;
        for (Coupon c : customer.coupons) {
            if (c.code.equals(order.couponCode)) c.used = true;
        }
        order.status = "paid";
        return true;
    }

    /** True once an order created with this order token has been paid. */
    public synchronized boolean isPaid(String orderToken) {
        for (Order o : orders.values()) {
            if (o.orderToken.equals(orderToken) && o.status.equals("paid")) return true;
        }
        return false;
    }

    /** The payment type (1 Alipay, 2 WeChat) of the paid order made with this order token; 0 if none. */
    public synchronized int payType(String orderToken) {
        for (Order o : orders.values()) {
            if (o.orderToken.equals(orderToken) && o.status.equals("paid")) return Integer.parseInt(o.payType);
        }
        return 0;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject rsp = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath();
            String raw = "POST".equals(ex.getRequestMethod()) ? readBody(ex.getRequestBody())
                    : ex.getRequestURI().getRawQuery();
            Map<String, String> p = parseForm(raw);
            JsonObject data;
            synchronized (this) {
                check(p);
                data = answer(path, p);
            }
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            rsp.addProperty("respcd", OK);
            rsp.addProperty("resperr", "");
            rsp.add("data", data);
        } catch (Failure f) {
            rsp.addProperty("respcd", f.code);
            rsp.addProperty("resperr", f.getMessage());
        }
        byte[] body = rsp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** app_code, sign (sorted k=v joined by &, then the key, MD5) and token */
    private void check(Map<String, String> p) throws Failure {
        if (!appCode.equals(p.get("app_code"))) throw new Failure(PARAM_ERROR, "app_code无效");
        TreeMap<String, String> signed = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        signed.putAll(p);
        signed.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + appKey).equalsIgnoreCase(String.valueOf(p.get("sign")))) throw new Failure(SIGN_ERROR, "签名错误");
        if (empty(p.get("token"))) throw new Failure(TOKEN_ERROR, "token无效");
    }

    private JsonObject answer(String path, Map<String, String> p) throws Failure {
        Customer customer = customer(p.get("token"));
        JsonObject data = new JsonObject();
        switch (path) {
            case "/setting/v1/get": {
                require(p, "order_token");
                JsonObject settings = new JsonObject();
                JsonArray paySeq = new JsonArray();
                paySeq.add(1);
                paySeq.add(2);
                settings.add("pay_seq", paySeq);
                JsonArray features = new JsonArray();
                features.add("balance");
                features.add("coupon");
                settings.add("open_feature", features);
                data.add("settings", settings);
                return data;
            }
            case "/customer/v1/info": {
                data.addProperty("point", 0);
                data.addProperty("balance", customer.balance);
                JsonArray coupons = new JsonArray();
                for (Coupon c : customer.coupons) {
                    if (c.used) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.code);
                    o.addProperty("coupon_code", c.code);
                    o.addProperty("title", c.title);
                    o.addProperty("amt", c.amt);
                    o.addProperty("expire_time", c.expire);
                    coupons.add(o);
                }
                data.add("coupons", coupons);
                return data;
            }
            case "/order/v1/create": {
                Order o = newOrder(p);
                o.total = amount(p, "total_amt");
                o.balanceAmt = amount(p, "balance_amt");
                if (o.balanceAmt > customer.balance) throw new Failure(PARAM_ERROR, "余额不足");
                if (!empty(p.get("coupon_code"))) {
                    Coupon coupon = null;
                    for (Coupon c : customer.coupons) {
                        if (c.code.equals(p.get("coupon_code")) && !c.used) coupon = c;
                    }
                    o.couponAmt = amount(p, "coupon_amt");
                    if (coupon == null || coupon.amt != o.couponAmt) throw new Failure(PARAM_ERROR, "优惠券不可用");
                    o.couponCode = coupon.code;
                }
                o.payAmt = amount(p, "pay_amt");
                if (o.payAmt != Math.max(o.total - o.couponAmt, 0) - o.balanceAmt) {
                    throw new Failure(PARAM_ERROR, "金额不符");
                }
                return created(o, p.get("goods_name"));
            }
            case "/order/v1/recharge": {
                Order o = newOrder(p);
                o.total = o.payAmt = amount(p, "pay_amt");
                return created(o, "充值");
            }
            case "/balance/v1/match_rule": {
                // no recharge award rules are held, so nothing is awarded
                data.addProperty("balance_id", "");
                data.addProperty("amt", amount(p, "amt"));
                data.addProperty("award", "0");
                return data;
            }
            case "/order/v1/set_result": {
                Order o = order(p);
                if (!o.status.equals("paid")) {
                    data.addProperty("errmsg", "订单未支付");
                    return data;
                }
                JsonObject info = new JsonObject();
                info.addProperty("order_id", o.id);
                info.addProperty("status", o.status);
                info.addProperty("total_amt", o.total);
                info.addProperty("pay_amt", o.payAmt);
                data.add("order_info", info);
                return data;
            }
            case "/order/v1/close": {
                Order o = order(p);
                if (o.status.equals("paid")) throw new Failure(PARAM_ERROR, "订单已支付");
                o.status = "closed";
                return data;
            }
            default:
                return null;
        }
    }

    private Order newOrder(Map<String, String> p) throws Failure {
        Order o = new Order();
        o.orderToken = require(p, "order_token");
        o.token = p.get("token");
        o.payType = require(p, "pay_type");
        if (!o.payType.equals("1") && !o.payType.equals("2")) throw new Failure(PARAM_ERROR, "不支持的支付方式");
        o.id = String.valueOf(++lastOrder);
        return o;
    }

    /** keeps the order and answers with the channel's parameters for its payment type */
    private JsonObject created(Order o, String subject) {
        orders.put(o.id, o);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("pay_type", o.payType);
        JsonObject channel = new JsonObject();
        if (o.payType.equals("1")) {
            channel.addProperty("pay_params", "out_trade_no=\"" + o.id + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + new BigDecimal(o.payAmt).movePointLeft(2).toPlainString() + "\"");
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            channel.addProperty("partnerid", appCode);
            channel.addProperty("prepayid", "wx" + o.id);
            channel.addProperty("package", "Sign=WXPay");
            channel.addProperty("noncestr", o.orderToken);
            channel.addProperty("timestamp", timestamp);
            channel.addProperty("sign", md5(o.id + o.orderToken + timestamp + appKey));
        }
        data.add("channel", channel);
        return data;
    }

    private Order order(Map<String, String> p) throws Failure {
        Order o = orders.get(require(p, "order_id"));
        if (o == null || !o.token.equals(p.get("token"))) throw new Failure(NOT_FOUND, "订单不存在");
        return o;
    }

    private Customer customer(String token) {
        return customers.computeIfAbsent(token, t -> new Customer());
    }

    private static String require(Map<String, String> p, String name) throws Failure {
        String v = p.get(name);
        if (empty(v)) throw new Failure(PARAM_ERROR, "缺少参数" + name);
        return v;
    }

    private static int amount(Map<String, String> p, String name) throws Failure {
        try {
            int v = Integer.parseInt(require(p, name));
            if (v < 0) throw new NumberFormatException();
            return v;
        } catch (NumberFormatException e) {
            throw new Failure(PARAM_ERROR, "金额不对：" + name);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
