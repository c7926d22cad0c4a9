/*
 * Turns a parking-history reply into paid ParkingOrder entries in the list keyed 1. Each "history"
 * element supplies the plate number, arrival, departure, pay time, amount, discount, charge and
 * parking lot name. A missing "rid" falls back to the element's position as text, and a missing
 * "overdue" counts as "no". The lot address holds a description: the lot name by default, or the
 * first "title" found in "purchase_transaction" when the record has a non-zero pay time. After
 * every record is added, the optional ParkCallback gets result 0.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * The callback to process the result of getTicketList.
 */
class TicketListCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    TicketListCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The callback response-handler of getTicketList.
     */
    @Override
    public void onResponse(Exception ex, String response) {
        activity.hideLoading();

        // --- Check the status ---
        int errCode = ParkApi.checkStatus(response);
        if (errCode != 0) {
            // --- Show the error message ---
            String errMsg = ParkApi.getErrorMessage(errCode);
            ButtonDialog dlg = ButtonDialog.createDialog(activity, null,
                    activity.getString(R.string.err_title),
                    errMsg,
                    0, R.style.MyDialog,
                    new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();

            Logger.error("MainActivity", "getTicketList failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(response);
        int total = rsp.get("total").getAsInt();
        JsonArray records = rsp.get("history").getAsJsonArray();

        Logger.info("MainActivity", "getTicketList() ok! count=%d/%d", total, records.size());

        // --- Process it ---
        for (int i = 0; i < records.size(); ++i) {
            JsonObject t = records.get(i).getAsJsonObject();

            // --- Parking records ---
            String rid = (t.has("rid")) ? t.get("rid").getAsString() : ""+i;
            String pn = t.get("plate_no").getAsString();
            long   arr = t.get("arrival").getAsLong();
            long   dep = t.get("departure").getAsLong();
            long   pay = t.get("pay_time").getAsLong();
            int    amount = t.get("amount").getAsInt();
            int    discount = t.get("discount").getAsInt();
            int    charge = t.get("charge").getAsInt();
            // The value is lowercased before the "yes" test, so "YES" and "Yes" both mark the
            // order through setRefunded. Any other text, "true" included, counts as not overdue.
            String overdue = ((t.has("overdue")) ? t.get("overdue").getAsString() : "no").toLowerCase();

            // parking_lot must be an object with a "name"; if either is missing, the get chain
            // throws.
            String parking = t.get("parking_lot").getAsJsonObject().get("name").getAsString();
            String desc = parking;

            // --- Parse the 'purchase_transaction' section ---
            if (pay != 0L && t.has("purchase_transaction") && !t.get("purchase_transaction").isJsonNull()) {
                // In object form, the transaction's own title is used, or the lot name when it has
                // none.
                if (t.get("purchase_transaction").isJsonObject()) {
                    JsonObject t1 = t.get("purchase_transaction").getAsJsonObject();
                    desc = (t1.has("title")) ? t1.get("title").getAsString() : parking;
                }
                else if (t.get("purchase_transaction").isJsonArray()) {
                    JsonArray purchases = t.get("purchase_transaction").getAsJsonArray();
                    for (int j = 0; j < purchases.size(); ++j) {
                        JsonObject t1 = purchases.get(j).getAsJsonObject();
                        if (t1.has("title")) {
                            desc = t1.get("title").getAsString();
                            break;
                        }
                    }
                }
            }

            // --- Add ticket entry ---
            ParkData.ParkingOrder ticket = new ParkData.ParkingOrder(i, rid)
                    .setCarNumber(pn).setLotName(parking).setLotAddress(desc).setTimes(arr, dep, 0, 0).setPaid(true);
            ticket.setRefunded(overdue.equals("yes"));
            // The status is fixed at 0, and the charge is stored as the fee.
            ticket.setPrice(amount).setDiscount(discount).setStatus(0).setFee(charge);
            ParkData.addTicket(1, ticket);

            Logger.debug("MainActivity", "T#%d: tid=%s, pn=%s, park=%s, over=%s, at=%s, dt=%s",
                    i, rid, pn, parking, overdue,
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", arr),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", dep));
        }

        if (callback != null) {
            // --- Successfully ---
            callback.onResult(0, null);
        }
    }
}
