/*
 * Handles a park-list reply. It first hides the loading indicator. On a non-zero status it shows
 * an error dialog with that code's message. Otherwise it resets ParkData, clears the map and
 * rebuilds every lot from parking_list: each one is stored with its list position as id and drawn
 * as a marker tagged with its ParkingLot. The ParkCallback gets onResult(0, null) only after a
 * valid reply is fully rebuilt.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.baidu.mapapi.model.LatLng;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.dorlanor.BaiduSDK.axBaiduMap;

/**
 * Fills ParkData and the map from a park-list response. ApiResponseHandler hands every response to
 * onResponse, so the success path lives here too.
 */
class ParkListCallback implements ParkApi.ParkApiCallback {
    final MapFragment           fragment;
    final ParkData.ParkCallback callback;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    ParkListCallback(MapFragment fragment, ParkData.ParkCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (ParkApiCallback)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onResponse(Exception e, String response) {
        // The indicator is hidden first on every path, including the synthetic error responses
        // from ApiResponseHandler.
        fragment.mainActivity.hideLoading();
        // Zero means success. Any other code is turned into text by getErrorMessage for the
        // dialog.
        int errcode = ParkApi.checkStatus(response);
        if (errcode != 0) {
            // The dialog is built with the fragment's handler. The ParkCallback is not called on
            // this path, so it hears only about successful rebuilds.
            ButtonDialog.createDialog(fragment.mainActivity, fragment.handler, fragment.getString(R.string.err_title),
                    ParkApi.getErrorMessage(errcode), 0, R.style.MyDialog,
                    new int[] { 2 }, new int[] { R.string.btn_yes },
                    null, null).show();
            Logger.error(TAG, "getParkList failed!");
        }
        else {
            JsonObject json = ParkApi.parseResponse(response);
            // A reply without both keys is only logged. ParkData and the markers keep their
            // previous contents, and the callback is not called.
            if (json.has("total") && json.has("parking_list")) {
                // total is only logged. The loop walks array.size() entries, which need not equal
                // total.
                int     total = json.get("total").getAsInt();
                JsonArray array = json.get("parking_list").getAsJsonArray();
                Logger.info(TAG, "getParkList ok! total=%d, count=%d", total, array.size());
                // The reset and clearAll run before parsing. If a bad entry throws partway, the
                // list and map stay partly filled, and the exception reaches ApiResponseHandler's
                // catch, which shows the API failure dialog.
                ParkData.resetParkingLots();

                fragment.bdMap.clearAll();
                for (int i = 0; i < array.size(); ++i) {
                    JsonObject          park = array.get(i).getAsJsonObject();
                    // pid, loc, name, address, capacity, available, distance, settings and
                    // max_book are required. Gson's get returns null for a missing key, and the
                    // call made on that null throws.
                    String     pid = park.get("pid").getAsString();
                    String     loc = park.get("loc").getAsString();
                    String     name = park.get("name").getAsString();
                    String     addr = park.get("address").getAsString();
                    int    capacity = park.get("capacity").getAsInt();
                    int   available = park.get("available").getAsInt();
                    // distance is scaled by 1000; for example, 1.25 becomes 1250.0, which the
                    // verbose log prints with an "m" suffix.
                    float      dist = (float) (1000 * park.get("distance").getAsDouble());
                    String     type = null;
                    // desc_type and desc_price are optional and stay null when absent. For a null
                    // price, ParkInfoFragment shows its no-info text.
                    if (park.has("desc_type"))
                        type = park.get("desc_type").getAsString();
                    String     price = null;
                    if (park.has("desc_price"))
                        price = park.get("desc_price").getAsString();
                    JsonObject settings = park.get("settings").getAsJsonObject();
                    // coupon, book and autopay each default to false when settings lacks them.
                    boolean  coupon = false;
                    if (settings.has("coupon"))
                        coupon = settings.get("coupon").getAsBoolean();
                    boolean     book = false;
                    if (settings.has("book"))
                        book = settings.get("book").getAsBoolean();
                    boolean  autopay = false;
                    if (settings.has("autopay"))
                        autopay = settings.get("autopay").getAsBoolean();
                    int      maxbook = settings.get("max_book").getAsInt();

                    // For this one pid, capacity and available are both replaced by max_book; for
                    // example, a max_book of 20 shows 20 of 20 free.
                    if ("#52:0".equals(pid))
                        capacity = available = maxbook;

                    LatLng     ll = axBaiduMap.parseLatLng(loc);
                    Logger.verbose(TAG, "#%d.%d: pid=%s, name=%s, addr=%s, dist=%.1fm, loc=%s, type=%s, price=%s", 0, i, pid, name, addr, dist, axBaiduMap.formatLatLng(ll), type, price);
                    // The lot's int id is its position i in this reply, so ids start again at 0 on
                    // each rebuild and may point to another lot if the server's order changes.
                    ParkData.ParkingLot parkInfo = ParkData.addParkingLot(i, name, capacity, available, "", ll, addr, dist).setType(2).setPid(pid);
                    parkInfo.setHasCoupon(coupon).setChargeable(autopay).setReservable(book);
                    parkInfo.setAvailable(available).setCapacity(capacity).setMaxBook(maxbook);
                    parkInfo.setTypeText(type).setPriceText(price);
                    // The icon is picked from indicatorIcons by the lot's availability tier, with
                    // a second index of 1 with a coupon and 0 without. The ParkingLot is kept as
                    // the marker's tag.
                    fragment.bdMap.addMarker(2, i, ParkData.indicatorIcons[parkInfo.getAvailabilityTier()][(coupon ? 1 : 0)], ll, name, addr, null, false).setActiveIcon(R.drawable.parking05_64x64).setTag(parkInfo);
                }
                // This runs once after the loop, even when parking_list is empty.
                if (callback != null)
                    callback.onResult(0, null);
            }
            else
                Logger.info(TAG, "Invalid getParkList response.");
        }
    }

    private static final String TAG = "MapFragment";
}
