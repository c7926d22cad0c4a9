/*
 * Wraps a parking service's REST API: each public call checks its ContentValues arguments, builds
 * a JSON body or query string, and passes an endpoint id to request(). request() looks the id up
 * in the endpoints table to get the path template, HTTP verb and token flag, then sends the call
 * asynchronously through Ion and hands the answer to the caller's ParkApiCallback. All state is
 * static and shared (host, port, activity, bearer token, and the two lookup tables filled by the
 * static blocks at class load). init() should run before any request, because the activity is what
 * Ion is built on, and setAuthToken() should run before calls to endpoints whose flag asks for the
 * token. checkStatus() and getErrorMessage() turn a response body into a numeric code and then
 * into a user-facing string.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.content.ContentValues;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ParkApi {
    /**
     * Endpoint.methodIndex indexes this array, so the order matters: 0 is GET, 1 PUT, 2 POST, 3
     * DELETE; reordering it silently changes the verb of every registered endpoint.
     */
    public static final String[] httpMethods = {"GET", "PUT", "POST", "DELETE"};
    /**
     * Keyed by endpoint id; filled once by the second static block and only read afterwards.
     */
    final static SparseArray<Endpoint> endpoints = new SparseArray<Endpoint>();
    /**
     * Maps a numeric error code to a string resource; the initial capacity of 64 covers the
     * roughly sixty codes put in the first static block.
     */
    final static SparseArray<ErrorInfo> errors = new SparseArray<ErrorInfo>(64);
    /**
     * Used both to resolve string resources in getErrorMessage() and as the Ion context and cancel
     * group in request() and cancelAll().
     */
    static Activity activity;
    static String host = "api.parking.example";
    static String port = "80";
    /**
     * Stays null until setAuthToken() is called; it is read at send time, so a token set later
     * applies to every request sent after that point.
     */
    static String authToken = null;

    /**
     * Resolves a code through the errors table to a localized string, but only once init() has
     * supplied an activity; otherwise, or for a code with no entry, it builds a printf-style
     * fallback with the code in hex and decimal, e.g. 255 gives "errno=0xff (255)".
     */
    public static String getErrorMessage(int errno) {
        String msg = null;
        if(activity != null && errors.get(errno) != null)
            msg = activity.getString(errors.get(errno).messageResId);
        else
            msg = FormatUtil.format("errno=0x%x (%d)", errno, errno);

        return msg;
    }

    /**
     * Returns null for an id that was never put in the endpoints table.
     */
    public static Endpoint getEndpoint(int index) {
        return endpoints.get(index);
    }

    /**
     * Replaces the shared context and target server for every later request; requests already
     * handed to Ion are not affected.
     */
    public static void init(Activity activity_, String host_, String port_) {
        activity = activity_;
        host = host_;
        port = port_;
    }

    public static void setAuthToken(String authToken_) {
        authToken = authToken_;
    }

    public static String buildUrl(String path) {
        return FormatUtil.format("http://%s:%s/%s/%s", host, port, "v1", path);
    }

    /**
     * Central send routine used by every public call: a null path falls back to the endpoint's own
     * template, which only works for templates without a placeholder, and a null body becomes an
     * empty JSON object. The call returns at once; the outcome arrives later through the callback.
     */
    public static void request(int endpointId, String path, JsonObject json, ParkApiCallback callback) {
        Endpoint ep = getEndpoint(endpointId);
        // Guards the array lookup below: an endpoint registered with a verb index past the end of
        // httpMethods is logged and dropped, and the callback is never invoked.
        if (ep.methodIndex >= httpMethods.length) {
            Logger.error("NetApi", "Un-supported method, meth=%d", ep.methodIndex);
            return;
        }
        String meth = httpMethods[ep.methodIndex];
        String url;

        if(path == null)
            path = ep.path;
        // Every verb, including GET and DELETE, is sent with a JSON body, so an empty object is
        // supplied when the caller has none.
        if(json == null)
            json = new JsonObject();

        url = buildUrl(path);

        // The handler receives both the caller's callback and the final URL; it is what Ion calls
        // on completion with the error or the raw string body.
        ApiResponseHandler responseHandler = new ApiResponseHandler(callback, url);
        // bit 0 of the flags: the request carries the bearer token
        if((ep.flags & 0x1) != 0) {
            Ion.with(activity)
                    .load(meth, buildUrl(path))
                    .setHeader("Accept", "application/json")
                    .setHeader("Content-Type", "application/json")
                    .setHeader("Authorization", "Bearer " + authToken)
                    .setJsonObjectBody(json).asString()
                    .setCallback(responseHandler);
        }
        else {
            // Same request as above without the Authorization header, used for the sign-in,
            // sign-up, OTP, guest coupon, parking list and event endpoints whose flags are 0.
            Ion.with(activity)
                    .load(meth, buildUrl(path))
                    .setHeader("Accept", "application/json")
                    .setHeader("Content-Type", "application/json")
                    .setJsonObjectBody(json).asString()
                    .setCallback(responseHandler);
        }
    }

    /**
     * Cancels pending requests on the default Ion instance in the group keyed by the shared
     * activity, which is the same object request() passes to Ion.with.
     */
    public static void cancelAll() {
        Ion.getDefault(activity).cancelAll(activity);
    }

    public static JsonObject parseResponse(String body) {
        JsonObject json = null;
        try {
            json = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("@response");
        } catch (Exception e) {
            Logger.error("NetApi", "Exception: e=%s", e.toString());
        }
        return json;
    }

    public static JsonObject parseMeta(String body) {
        JsonObject json = null;
        try {
            json = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("@meta");
        } catch (Exception e) {
            Logger.error("NetApi", "Exception: e=%s", e.toString());
        }
        return json;
    }

    /**
     * Turns a response body into an error code: 0 for success, otherwise a value meant for
     * getErrorMessage().
     */
    public static int checkStatus(String body) {
        int errno;
        JsonObject meta;
        meta = parseMeta(body);

        // A body without meta or without a status yields 2, which has its own entry in the errors
        // table, so it still maps to a message.
        if(meta == null || !meta.has("status"))
            return 2;

        errno = meta.get("status").getAsInt();
        // Any 2xx status counts as success, e.g. 200 or 201 both return 0.
        if(errno >= 200 && errno < 300)
            errno = 0;
        else {
            String msg = "?";

            if(meta.has("message"))
                msg = meta.get("message").getAsString();

            // When the server supplies a messageCode it replaces the HTTP status as the returned
            // code; without one the raw status (e.g. 404) is returned, which usually has no table
            // entry and so gets the hex/decimal fallback text.
            if(meta.has("messageCode"))
                errno = meta.get("messageCode").getAsInt();
            Logger.error("NetApi", "Error: code=0x%x(%d), msg=%s", errno, errno, msg);
        }

        return errno;
    }


    /**
     * Sends a GET with the token to the endpoint's own path; args is not read.
     */
    public static void getSelf(ContentValues args, ParkApiCallback callback) {
        request(0, null, null, callback);
    }

    /**
     * Requires mobile and otp; without either, the call is logged and dropped and the callback
     * never fires.
     */
    public static void signIn(ContentValues args, ParkApiCallback callback) {
        if (!args.containsKey("mobile") || !args.containsKey("otp")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("mobile", args.getAsString("mobile"));
        json.addProperty("otp", args.getAsString("otp"));
        // The device block is added when either key is present; a missing one is read as null
        // rather than skipped, so the server sees both fields.
        if (args.containsKey("type") || args.containsKey("identity")) {
            JsonObject device = new JsonObject();
            device.addProperty("type", args.getAsString("type"));
            device.addProperty("identity", args.getAsString("identity"));
            json.add("device", device);
        }

        // Endpoint 2 is a POST without the bearer token, since the caller is not yet signed in.
        request(2, null, json, callback);
    }

    /**
     * Asks the server to issue a one-time code; both otp_type and target are required.
     */
    public static void requestOtp(ContentValues args, ParkApiCallback callback) {
        if (!args.containsKey("otp_type") || !args.containsKey("target")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        // The caller's "otp_type" key becomes the JSON "type" field, because the args key "type"
        // is already taken by the device block below.
        json.addProperty("type", args.getAsString("otp_type"));
        json.addProperty("target", args.getAsString("target"));
        // Optional flag, sent as a JSON boolean only when present.
        if (args.containsKey("test"))
            json.addProperty("test", args.getAsBoolean("test"));
        if (args.containsKey("type") || args.containsKey("identity")) {
            JsonObject device = new JsonObject();
            device.addProperty("type", args.getAsString("type"));
            device.addProperty("identity", args.getAsString("identity"));
            json.add("device", device);
        }

        request(3, null, json, callback);
    }

    /**
     * Builds the same mobile/otp/device body as signIn() and then adds whichever optional profile
     * fields are present; absent ones are left out of the body entirely.
     */
    public static void signUp(ContentValues args, ParkApiCallback callback) {
        if (!args.containsKey("mobile") || !args.containsKey("otp")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("mobile", args.getAsString("mobile"));
        json.addProperty("otp", args.getAsString("otp"));
        if (args.containsKey("type") || args.containsKey("identity")) {
            JsonObject device = new JsonObject();
            device.addProperty("type", args.getAsString("type"));
            device.addProperty("identity", args.getAsString("identity"));
            json.add("device", device);
        }

        if (args.containsKey("invitationCode"))
            json.addProperty("invitationCode", args.getAsString("invitationCode"));
        if (args.containsKey("carid"))
            json.addProperty("carid", args.getAsString("carid"));
        if (args.containsKey("fullname"))
            json.addProperty("fullname", args.getAsString("fullname"));
        if (args.containsKey("nickname"))
            json.addProperty("nickname", args.getAsString("nickname"));
        if (args.containsKey("email"))
            json.addProperty("email", args.getAsString("email"));
        if (args.containsKey("birthday"))
            json.addProperty("birthday", args.getAsString("birthday"));
        if (args.containsKey("gender"))
            json.addProperty("gender", args.getAsString("gender"));

        request(4, null, json, callback);
    }

    /**
     * Every field is optional, so an empty args sends an empty object; endpoint 5 is a PUT to
     * users/self with the token.
     */
    public static void updateUser(ContentValues args, ParkApiCallback callback) {
        JsonObject json = new JsonObject();
        if (args.containsKey("mobile"))
            json.addProperty("mobile", args.getAsString("mobile"));
        if (args.containsKey("otp"))
            json.addProperty("otp", args.getAsString("otp"));
        if (args.containsKey("fullname"))
            json.addProperty("fullname", args.getAsString("fullname"));
        if (args.containsKey("nickname"))
            json.addProperty("nickname", args.getAsString("nickname"));
        if (args.containsKey("email"))
            json.addProperty("email", args.getAsString("email"));
        if (args.containsKey("birthday"))
            json.addProperty("birthday", args.getAsString("birthday"));
        if (args.containsKey("gender"))
            json.addProperty("gender", args.getAsString("gender"));

        request(5, null, json, callback);
    }

    /**
     * Passes the template explicitly, which gives the same result as the null fallback in
     * request().
     */
    public static void getInvitations(ContentValues args, ParkApiCallback callback) {
        request(6, getEndpoint(6).path, null, callback);
    }

    /**
     * Builds an optional, URL-encoded query string for the endpoint 23 template "coupons%s"; with
     * no filters it stays empty and the path is just "coupons".
     */
    public static void listCoupons(ContentValues args, ParkApiCallback callback) {
        String qry = "";

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        if (args.containsKey("psid"))
            nameValuePairs.add(new BasicNameValuePair("psid", args.getAsString("psid")));
        if (args.containsKey("pid"))
            nameValuePairs.add(new BasicNameValuePair("pid", args.getAsString("pid")));
        if (args.containsKey("tags"))
            nameValuePairs.add(new BasicNameValuePair("tags", args.getAsString("tags")));
        if (args.containsKey("active"))
            nameValuePairs.add(new BasicNameValuePair("active", args.getAsString("active")));

        // The "?" is only added when at least one pair exists, e.g. psid=7 and active=true give
        // "?psid=7&active=true" and the path "coupons?psid=7&active=true".
        if (nameValuePairs.size() > 0)
            qry = "?" + URLEncodedUtils.format(nameValuePairs, "utf-8");

        request(23, String.format(getEndpoint(23).path, qry), null, callback);
    }

    /**
     * Requires the device type and identity and posts them, without the token (endpoint 20 flag
     * 0), to the coupon path built from the "claim" value.
     */
    public static void redeemCoupon(ContentValues args, ParkApiCallback callback) {
        if (!args.containsKey("type") || !args.containsKey("identity")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        JsonObject device = new JsonObject();
        device.addProperty("type", args.getAsString("type"));
        device.addProperty("identity", args.getAsString("identity"));
        json.add("device", device);

        // The claim value fills the "%s" in "coupons/%s"; it is not checked by the guard above.
        String arg = args.getAsString("claim");
        request(20, String.format(getEndpoint(20).path, arg), json, callback);
    }

    /**
     * Same POST path shape as redeemCoupon() but through endpoint 21, which sends the bearer token
     * and accepts missing device fields.
     */
    public static void claimCoupon(ContentValues args, ParkApiCallback callback) {
        JsonObject json = new JsonObject();
        JsonObject device = new JsonObject();

        if (args.containsKey("type"))
            device.addProperty("type", args.getAsString("type"));
        if (args.containsKey("identity"))
            device.addProperty("identity", args.getAsString("identity"));
        // The device object is always attached, even when empty, so the body shape is the same
        // with or without the device keys.
        json.add("device", device);

        String arg = args.getAsString("claim");
        request(21, String.format(getEndpoint(21).path, arg), json, callback);
    }

    /**
     * Queries the signed-in user's coupons through the template "users/self/coupons%s", with the
     * same empty-or-"?..." query rule as listCoupons().
     */
    public static void listUserCoupons(ContentValues args, ParkApiCallback callback) {
        String qry = "";

        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        // The boolean is turned into "true" or "false" by string concatenation before it is
        // URL-encoded.
        if (args.containsKey("show_effects"))
            valuePairs.add(new BasicNameValuePair("show_effects", "" + args.getAsBoolean("show_effects")));
        if (args.containsKey("sorts"))
            valuePairs.add(new BasicNameValuePair("sorts", args.getAsString("sorts")));

        if (valuePairs.size() > 0)
            qry = "?" + URLEncodedUtils.format(valuePairs, "utf-8");

        Logger.debug("NetApi", "qry=%s", qry);
        request(22, String.format(getEndpoint(22).path, qry), null, callback);
    }

    /**
     * Guest variant of listUserCoupons(): the device type and identity travel as query parameters,
     * and endpoint 24 sends no token.
     */
    public static void listGuestCoupons(ContentValues args, ParkApiCallback callback) {
        String qry = "";

        List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
        if (args.containsKey("type"))
            valuePairs.add(new BasicNameValuePair("type", args.getAsString("type")));
        if (args.containsKey("identity"))
            valuePairs.add(new BasicNameValuePair("identity", args.getAsString("identity")));
        if (args.containsKey("show_effects"))
            valuePairs.add(new BasicNameValuePair("show_effects", "" + args.getAsBoolean("show_effects")));
        if (args.containsKey("sorts"))
            valuePairs.add(new BasicNameValuePair("sorts", args.getAsString("sorts")));

        if (valuePairs.size() > 0)
            qry = "?" + URLEncodedUtils.format(valuePairs, "utf-8");

        request(24, String.format(getEndpoint(24).path, qry), null, callback);
    }

    public static void getAccessToken(ContentValues args, ParkApiCallback callback) {
        request(40, getEndpoint(40).path, null, callback);
    }

    /**
     * Both keys are required, and both are sent as strings even if a number was stored.
     */
    public static void createOrderToken(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("amount") || !args.containsKey("order_type")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        if(args.containsKey("amount"))
            json.addProperty("amount", args.getAsString("amount"));
        if(args.containsKey("order_type"))
            json.addProperty("order_type", args.getAsString("order_type"));

        request(41, getEndpoint(41).path, json, callback);
    }

    public static void getWallet(ContentValues args, ParkApiCallback callback) {
        request(42, getEndpoint(42).path, null, callback);
    }

    public static void getWalletCredits(ContentValues args, ParkApiCallback callback) {
        request(43, getEndpoint(43).path, null, callback);
    }

    /**
     * Only parking_record is required; the order type, coupon instance and prepaid order id are
     * added only when present.
     */
    public static void submitParkingRecord(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("parking_record")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        if(args.containsKey("parking_record"))
            json.addProperty("parking_record", args.getAsString("parking_record"));
        if(args.containsKey("order_type"))
            json.addProperty("order_type", args.getAsString("order_type"));
        if(args.containsKey("coupon_instance"))
            json.addProperty("coupon_instance", args.getAsString("coupon_instance"));
        if(args.containsKey("prepaid_order_id"))
            json.addProperty("prepaid_order_id", args.getAsString("prepaid_order_id"));

        request(46, getEndpoint(46).path, json, callback);
    }

    /**
     * The prepaid order id fills the "%s" at the end of the endpoint 47 path and is sent as a GET
     * with the token.
     */
    public static void getPrepaidOrder(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("prepaid_order_id")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        String arg = args.getAsString("prepaid_order_id");
        request(47, String.format(getEndpoint(47).path, arg), null, callback);
    }


    public static void getOrderBalance(ContentValues args, ParkApiCallback callback) {
        request(50, getEndpoint(50).path, null, callback);
    }

    /**
     * The guard requires receipt_type, recipient, phone and address, while title and description
     * stay optional.
     */
    public static void requestReceipt(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("receipt_type") || !args.containsKey("recipient") || !args.containsKey("phone") || !args.containsKey("address")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        if(args.containsKey("title"))
            json.addProperty("title", args.getAsString("title"));
        if(args.containsKey("recipient"))
            json.addProperty("recipient", args.getAsString("recipient"));
        if(args.containsKey("receipt_type"))
            json.addProperty("receipt_type", args.getAsInteger("receipt_type"));
        if(args.containsKey("description"))
            json.addProperty("description", args.getAsString("description"));
        if(args.containsKey("phone"))
            json.addProperty("phone", args.getAsString("phone"));
        if(args.containsKey("address"))
            json.addProperty("address", args.getAsString("address"));

        request(51, getEndpoint(51).path, json, callback);
    }

    public static void listReceipts(ContentValues args, ParkApiCallback callback) {
        request(52, getEndpoint(52).path, null, callback);
    }

    /**
     * The GET to endpoint 60 and the POST in addCar() (endpoint 61) share the same
     * "users/self/cars" path and differ only in verb.
     */
    public static void listCars(ContentValues args, ParkApiCallback callback) {
        request(60, getEndpoint(60).path, null, callback);
    }

    /**
     * Both the registered area and the serial are required to create a car.
     */
    public static void addCar(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("registeredArea") || !args.containsKey("serial")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        if(args.containsKey("registeredArea"))
            json.addProperty("registeredArea", args.getAsString("registeredArea"));
        if(args.containsKey("serial"))
            json.addProperty("serial", args.getAsString("serial"));

        request(61, getEndpoint(61).path, json, callback);
    }

    /**
     * Endpoint 62 uses verb index 3 (DELETE); the car id goes into the path and is also repeated
     * in the JSON body.
     */
    public static void deleteCar(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("cid")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        String arg = args.getAsString("cid");
        JsonObject json = new JsonObject();
        if(args.containsKey("cid"))
            json.addProperty("cid", args.getAsString("cid"));
        request(62, String.format(getEndpoint(62).path, arg), json, callback);
    }

    /**
     * A PUT to the car's own path (endpoint 63); any subset of area, serial and autoPayment can be
     * changed, and an empty body is still sent when none is given.
     */
    public static void updateCar(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("cid")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        String arg = args.getAsString("cid");
        JsonObject json = new JsonObject();
        if(args.containsKey("registeredArea"))
            json.addProperty("registeredArea", args.getAsString("registeredArea"));
        if(args.containsKey("serial"))
            json.addProperty("serial", args.getAsString("serial"));
        // autoPayment is sent as a JSON boolean, not a string.
        if(args.containsKey("autoPayment"))
            json.addProperty("autoPayment", args.getAsBoolean("autoPayment"));
        request(63, String.format(getEndpoint(63).path, arg), json, callback);
    }

    /**
     * Builds the search query for the endpoint 64 template "p/list%s"; like the coupon lists, the
     * "?" is added only when a filter exists, and this endpoint sends no token.
     */
    public static void listParkings(ContentValues args, ParkApiCallback callback) {
        String qry = "";

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        if(args.containsKey("loc"))
            nameValuePairs.add(new BasicNameValuePair("loc", args.getAsString("loc")));
        if(args.containsKey("dist"))
            nameValuePairs.add(new BasicNameValuePair("dist", args.getAsString("dist")));
        if(args.containsKey("type"))
            nameValuePairs.add(new BasicNameValuePair("type", args.getAsString("type")));
        if(args.containsKey("limit"))
            nameValuePairs.add(new BasicNameValuePair("limit", args.getAsString("limit")));

        if(nameValuePairs.size() > 0)
            qry = "?" + URLEncodedUtils.format(nameValuePairs, "utf-8");

        request(64, FormatUtil.format(getEndpoint(64).path, qry), null, callback);
    }

    /* Booking */

    public static void createBooking(ContentValues args, ParkApiCallback callback) {
        // All four booking fields are required before anything is sent.
        if(!args.containsKey("pid") || !args.containsKey("cid") || !args.containsKey("arrival") || !args.containsKey("departure")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }

        JsonObject json = new JsonObject();
        if(args.containsKey("pid")) {
            String pid = args.getAsString("pid");
            // A leading "#" is stripped from the place id, e.g. "#12" is sent as "12"; ids without
            // it pass through unchanged.
            if (pid.startsWith("#")) {
                pid = pid.substring(1);
            }
            json.addProperty("pid", pid);
        }
        if(args.containsKey("cid"))
            json.addProperty("cid", args.getAsString("cid"));
        if(args.containsKey("arrival"))
            json.addProperty("arrival", args.getAsString("arrival"));
        if(args.containsKey("departure"))
            json.addProperty("departure", args.getAsString("departure"));

        // The endpoint 80 template has no placeholder, so the empty argument has nothing to fill
        // and the path stays "users/self/equip/booking".
        request(80, FormatUtil.format(getEndpoint(80).path, ""), json, callback);
    }

    public static void listBookingReservations(ContentValues args, ParkApiCallback callback) {
        request(81, getEndpoint(81).path, null, callback);
    }

    public static void listBookingHistory(ContentValues args, ParkApiCallback callback) {
        request(82, getEndpoint(82).path, null, callback);
    }

    /**
     * Cancels a booking with a DELETE to the endpoint 83 path that holds the booking id.
     */
    public static void cancelBooking(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("book_id")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        String arg = args.getAsString("book_id");
        request(83, FormatUtil.format(getEndpoint(83).path,  arg), null, callback);
    }


    /* Parking */

    public static void listParkingHistory(ContentValues args, ParkApiCallback callback) {
        // Parameterless GET with the token; args is ignored, as in getParkingFee() below.
        request(90, getEndpoint(90).path, null, callback);
    }

    public static void getParkingFee(ContentValues args, ParkApiCallback callback) {
        request(91, getEndpoint(91).path, null, callback);
    }

    /**
     * The "pid" value fills the endpoint 92 path, which uses verb index 3 (DELETE).
     */
    public static void cancelParking(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("pid")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        String arg = args.getAsString("pid");
        request(92, FormatUtil.format(getEndpoint(92).path, arg), null, callback);
    }

    /**
     * Same pid-in-path pattern as cancelParking(), but a GET through endpoint 93 on the history
     * detail path.
     */
    public static void getParkingHistoryDetail(ContentValues args, ParkApiCallback callback) {
        if(!args.containsKey("pid")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        String arg = args.getAsString("pid");
        request(93, FormatUtil.format(getEndpoint(93).path, arg), null, callback);
    }

    /* Event */
    public static void notifyArrival(ContentValues args, ParkApiCallback callback) {
        // Arrival events go through endpoint 200 as a PUT without the token; all three fields are
        // required, and time is sent as a JSON number from a long.
        if(!args.containsKey("pid") || !args.containsKey("time") || !args.containsKey("plate_no")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        JsonObject json = new JsonObject();
        if(args.containsKey("pid"))
            json.addProperty("pid", args.getAsString("pid"));
        if(args.containsKey("time"))
            json.addProperty("time", args.getAsLong("time"));
        if(args.containsKey("plate_no"))
            json.addProperty("plate_no", args.getAsString("plate_no"));

        request(200, getEndpoint(200).path, json, callback);
    }

    public static void notifyDeparture(ContentValues args, ParkApiCallback callback) {
        // Mirrors notifyArrival() through endpoint 201, with the same required fields and the same
        // body shape.
        if(!args.containsKey("pid") || !args.containsKey("time") || !args.containsKey("plate_no")) {
            Logger.error("NetApi", "Invalid arguments!");
            return;
        }
        JsonObject json = new JsonObject();
        if(args.containsKey("pid"))
            json.addProperty("pid", args.getAsString("pid"));
        if(args.containsKey("time"))
            json.addProperty("time", args.getAsLong("time"));
        if(args.containsKey("plate_no"))
            json.addProperty("plate_no", args.getAsString("plate_no"));

        request(201, getEndpoint(201).path, json, callback);
    }

    /* ERROR ---------- */
    static {
        // This block runs when the class loads, after the field initializers above, so the errors
        // array already exists; 1 and 2 are the small codes, and 2 is the one checkStatus()
        // returns for a body without a status.
        errors.put(0x00000001, new ErrorInfo(R.string.err_0x00000001));
        errors.put(0x00000002, new ErrorInfo(R.string.err_0x00000002));

        errors.put(0x40300000, new ErrorInfo(R.string.err_0x40300000));
        errors.put(0x40301007, new ErrorInfo(R.string.err_0x40301007));
        errors.put(0x40301000, new ErrorInfo(R.string.err_0x40301000));
        errors.put(0x40301001, new ErrorInfo(R.string.err_0x40301001));
        errors.put(0x40301002, new ErrorInfo(R.string.err_0x40301002));
        errors.put(0x40301003, new ErrorInfo(R.string.err_0x40301003));

        errors.put(0x40302001, new ErrorInfo(R.string.err_0x40302001));
        errors.put(0x40302002, new ErrorInfo(R.string.err_0x40302002));
        errors.put(0x40302003, new ErrorInfo(R.string.err_0x40302003));
        errors.put(0x40302004, new ErrorInfo(R.string.err_0x40302004));
        errors.put(0x40302005, new ErrorInfo(R.string.err_0x40302005));
        errors.put(0x40302006, new ErrorInfo(R.string.err_0x40302006));
        errors.put(0x40302007, new ErrorInfo(R.string.err_0x40302007));
        errors.put(0x40302008, new ErrorInfo(R.string.err_0x40302008));

        errors.put(0x40400000, new ErrorInfo(R.string.err_0x40400000));
        // Codes 0x40400001 through 0x40400026 reuse the 0x40400000 message, except 0x40400024,
        // which has its own string.
        errors.put(0x40400001, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400002, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400003, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400004, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400005, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400006, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400007, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400008, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400009, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400010, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400011, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400012, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400013, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400014, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400015, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400016, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400017, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400018, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400019, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400020, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400021, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400022, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400023, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400024, new ErrorInfo(R.string.err_0x40400024));
        errors.put(0x40400025, new ErrorInfo(R.string.err_0x40400000));
        errors.put(0x40400026, new ErrorInfo(R.string.err_0x40400000));

        errors.put(0x40900011, new ErrorInfo(R.string.err_0x40900011));
        errors.put(0x40900012, new ErrorInfo(R.string.err_0x40900012));
        errors.put(0x40900013, new ErrorInfo(R.string.err_0x40900013));
        errors.put(0x40900014, new ErrorInfo(R.string.err_0x40900014));
        errors.put(0x40900015, new ErrorInfo(R.string.err_0x40900015));
        errors.put(0x40900016, new ErrorInfo(R.string.err_0x40900016));
        errors.put(0x40900017, new ErrorInfo(R.string.err_0x40900017));

        errors.put(0x50000011, new ErrorInfo(R.string.err_0x50000011));
        errors.put(0x50001011, new ErrorInfo(R.string.err_0x50001011));
        errors.put(0x50002011, new ErrorInfo(R.string.err_0x50002011));

        errors.put(0x40000000, new ErrorInfo(R.string.err_0x40000000));
        errors.put(0x40003001, new ErrorInfo(R.string.err_0x40003001));

        errors.put(0x42900000, new ErrorInfo(R.string.err_0x42900000));
        errors.put(0x42900011, new ErrorInfo(R.string.err_0x42900011));

        errors.put(0x40001033, new ErrorInfo(R.string.err_0x40001033));
        errors.put(0x40301006, new ErrorInfo(R.string.err_0x40301006));
        errors.put(0x40100023, new ErrorInfo(R.string.err_0x40100023));
        errors.put(0x40002016, new ErrorInfo(R.string.err_0x40002016));
        // SparseArray.put replaces an existing key, so this later entry, not the shared one set
        // earlier in the block, is what 0x40400011 resolves to.
        errors.put(0x40400011, new ErrorInfo(R.string.err_0x40400011));
        errors.put(0x40001000, new ErrorInfo(R.string.err_0x40001000));
        errors.put(0x40900020, new ErrorInfo(R.string.err_0x40900020));
        errors.put(0x40002011, new ErrorInfo(R.string.err_0x40002011));
        errors.put(0x42900012, new ErrorInfo(R.string.err_0x42900012));
    }

    /**
     * Holds only the string resource id; getErrorMessage() resolves it through the activity at
     * call time, so the text follows the device locale.
     */
    public static class ErrorInfo {
        int messageResId;

        public ErrorInfo(int messageResId) {
            this.messageResId = messageResId;
        }
    }

    /* ENDPOINT ---------- */
    static {
        // Each entry is (id, path template, verb index into httpMethods, flags). The map key must
        // equal the id passed by the public methods, and a "%s" in a path must be filled by the
        // caller, since the null-path fallback in request() does not substitute it.
        endpoints.put(2, new Endpoint(2, "users/signin", 2, 0));
        endpoints.put(3, new Endpoint(3, "otp", 2, 0));
        endpoints.put(4, new Endpoint(4, "users/signup", 2, 0));
        // Flag 1 marks the calls that carry the bearer token; the sign-in, sign-up and OTP
        // endpoints above use 0, because they run before a token exists.
        endpoints.put(0, new Endpoint(0, "users/self", 0, 1));
        endpoints.put(1, new Endpoint(1, "users/%s", 0, 1));
        endpoints.put(5, new Endpoint(5, "users/self", 1, 1));
        endpoints.put(6, new Endpoint(6, "invitations", 0, 1));

        endpoints.put(20, new Endpoint(20, "coupons/%s", 2, 0));
        endpoints.put(21, new Endpoint(21, "coupons/%s", 2, 1));
        endpoints.put(22, new Endpoint(22, "users/self/coupons%s", 0, 1));
        endpoints.put(24, new Endpoint(24, "users/guest/coupons%s", 0, 0));
        endpoints.put(23, new Endpoint(23, "coupons%s", 0, 0));

        endpoints.put(40, new Endpoint(40, "users/self/order/access-token", 0, 1));
        endpoints.put(41, new Endpoint(41, "users/self/order/order-token", 2, 1));
        endpoints.put(42, new Endpoint(42, "users/self/wallet", 0, 1));
        endpoints.put(43, new Endpoint(43, "users/self/wallet/credits", 0, 1));
        endpoints.put(44, new Endpoint(44, "users/self/wallet/debits", 0, 1));
        endpoints.put(45, new Endpoint(45, "users/self/wallet/transactions", 0, 1));
        endpoints.put(46, new Endpoint(46, "users/self/payment/parking-record", 2, 1));
        endpoints.put(47, new Endpoint(47, "users/self/payment/prepaid-orders/%s", 0, 1));

        endpoints.put(50, new Endpoint(50, "users/self/receipt/order-balance", 0, 1));
        endpoints.put(51, new Endpoint(51, "users/self/receipt", 2, 1));
        endpoints.put(52, new Endpoint(52, "users/self/receipts", 0, 1));

        endpoints.put(60, new Endpoint(60, "users/self/cars", 0, 1));
        endpoints.put(61, new Endpoint(61, "users/self/cars", 2, 1));
        endpoints.put(62, new Endpoint(62, "users/self/cars/%s", 3, 1));
        endpoints.put(63, new Endpoint(63, "users/self/cars/%s", 1, 1));
        endpoints.put(64, new Endpoint(64, "p/list%s", 0, 0));
        endpoints.put(65, new Endpoint(65, "p/%s", 0, 0));

        endpoints.put(80, new Endpoint(80, "users/self/equip/booking", 2, 1));
        endpoints.put(81, new Endpoint(81, "users/self/equip/booking/reservations", 0, 1));
        endpoints.put(82, new Endpoint(82, "users/self/equip/booking/history", 0, 1));
        endpoints.put(83, new Endpoint(83, "users/self/equip/booking/%s", 3, 1));

        endpoints.put(90, new Endpoint(90, "users/self/equip/parking/history", 0, 1));
        endpoints.put(91, new Endpoint(91, "users/self/equip/parking/fee", 0, 1));
        endpoints.put(92, new Endpoint(92, "users/self/equip/parking/%s", 3, 1));
        endpoints.put(93, new Endpoint(93, "users/self/equip/parking/history/%s", 0, 1));

        endpoints.put(200, new Endpoint(200, "event/notice/arrival", 1, 0));
        endpoints.put(201, new Endpoint(201, "event/notice/departure", 1, 0));
    }

    /**
     * Immutable-by-convention route description; its fields are package-private and read directly
     * by request() and the public methods.
     */
    public static class Endpoint {
        int endpointId;
        String path;
        // index into httpMethods
        int methodIndex;
        /**
         * Bit field read in request(); only bit 0 is tested.
         */
        int flags;

        public Endpoint(int endpointId, String path, int methodIndex, int flags) {
            this.endpointId = endpointId;
            this.path = path;
            this.methodIndex = methodIndex;
            this.flags = flags;
        }
    }

    /**
     * Receives the transport exception, if any, and the raw response body string; the body is
     * meant to be passed to checkStatus() and parseResponse().
     */
    public interface ParkApiCallback {
        void onResponse(Exception e, String response);
    }
}
