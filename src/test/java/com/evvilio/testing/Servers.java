/*
 * Starts the park and payment servers once per JVM, keeps them in static fields that every test
 * shares, and writes the preferences that make a freshly built MainActivity talk to them. use must
 * run before the others, because signUp, call and event all read park's port. storeNewUser runs
 * the signup and car calls, then stores a login in the default preferences. call is the one HTTP
 * path: it sends JSON to /v1/ on loopback and unwraps the @response of the server's envelope.
 */
package com.evvilio.testing;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyrabex.sdk.utils.SharedPreferencesAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import server.ParkServer;
import server.PayServer;

/**
 * The app server's replacement and the payment stand-in, started once per test JVM on loopback, and the
 * settings that point the app (ParkData.Config host/port) and the payment SDK (API_URL) at them.
 */
public final class Servers {
    public static ParkServer park;
    public static PayServer pay;
    /**
     * Seeded from the clock modulo 10^8, so the numbers differ between runs, and after that only
     * ever incremented.
     */
    private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    private Servers() {
    }

    /** Starts the servers if needed and writes the settings a device would hold; returns the app server. */
    public static synchronized ParkServer use(Context context, boolean introSeen) throws Exception {
        // The app's 1 s tap throttle is a static; Robolectric's clock restarts near 0 in each test, so
        // the throttle starts as in a fresh process on a device that has been up a while.
        java.lang.reflect.Field last = com.evvilio.libeskygo.UiUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A last click far in the past, so the first tap of a test is never dropped, however close
        // to 0 the clock is.
        last.setLong(null, -1_000_000L);
        if (park == null) {
            pay = PayServer.start();
            park = new ParkServer();
            park.start();
            // Wires the park server's payment lookups to the pay server, so a payment the test
            // marks there is what the park server sees.
            park.setPaymentCheck(pay::isPaid);
            park.setPaymentVia(pay::payType);
        }
        // commit writes at once, so the settings are in place before the activity is built and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("version", 1).putBoolean("intro", introSeen)
                .putString("host", "127.0.0.1").putString("port", String.valueOf(park.getPort()))
                .commit();
        SharedPreferencesAccess.getInstance(context).putString("API_URL", pay.getBaseUrl());
        return park;
    }

    /** A fresh 11-digit mobile, so that the server's one-code-a-minute rule never meets a test twice. */
    public static String newMobile() {
        // Example: a counter of 42 gives 13900000042; the modulo keeps eight digits and wraps back
        // to 00000000.
        return "139" + String.format("%08d", mobiles.incrementAndGet() % 100_000_000L);
    }

    /**
     * Signs a new user up on the server, optionally with a car, and stores the login as the app keeps it
     * after a sign-in, so that the next start of the app is logged in. Returns the mobile.
     */
    public static String storeNewUser(Context context, String plate) throws Exception {
        String mobile = newMobile();
        JsonObject r = signUp(mobile);
        String token = r.get("token").getAsString();
        if (plate != null) addCar(token, plate);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("uid", r.get("id").getAsString()).putString("cell", mobile)
                .putString("token", token).putString("carid", plate == null ? "" : plate).commit();
        return mobile;
    }

    /** The token of the login stored in prefs (storeNewUser). */
    public static String token(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", null);
    }

    /** Requests an SMS code for the mobile and signs up with it; returns the "@response" (id, token, invitationCode). */
    public static JsonObject signUp(String mobile) throws Exception {
        call("POST", "otp", null, "{\"target\":\"" + mobile + "\"}");
        // The OTP request must come first: the signup sends the code the park server recorded for
        // this mobile.
        return call("POST", "users/signup", null, "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + park.lastOtp(mobile) + "\"}");
    }

    /** Adds a car (plate like "皖A12345") to the user the token belongs to. */
    public static void addCar(String token, String plate) throws Exception {
        // The first two characters are the area and the rest the serial: 皖A12345 gives 皖A and
        // 12345.
        call("POST", "users/self/cars", token, "{\"registeredArea\":\"" + plate.substring(0, 2)
                + "\",\"serial\":\"" + plate.substring(2) + "\"}");
    }

    /** A car ("皖A-12345" or "皖A12345") arriving at or leaving lot #12:0 ("arrival"/"departure"); returns the "@response" (rid). */
    public static JsonObject event(String kind, String plate, long time) throws Exception {
        // time is in epoch milliseconds, and the lot id is always #12:0.
        return call("PUT", "event/notice/" + kind, null, "{\"pid\":\"#12:0\",\"time\":" + time + ",\"plate_no\":\"" + plate + "\"}");
    }

    /** One request to the app server; returns its "@response" (fails on an error status). */
    public static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + park.getPort() + "/v1/" + path)
                .openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, while an error reported only inside @meta
        // ends in the AssertionError below. For example, a status of 404 there fails with the path
        // and the whole reply.
        try (InputStream in = c.getInputStream()) {
            JsonObject e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            int status = e.getAsJsonObject("@meta").get("status").getAsInt();
            if (status >= 300) throw new AssertionError(path + " -> " + e);
            return e.getAsJsonObject("@response");
        }
    }
}
