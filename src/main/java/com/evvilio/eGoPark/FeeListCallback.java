/*
 * Turns a fee-list reply into ParkingOrder entries. After the status check, each element of the
 * "IpsParkingRecords" array becomes an order built from its position as index, its rid, plate
 * number, four timestamps, amount and discount, with a fee of 0. Each order is added with
 * ParkData.addTicket(0, …). The optional "is_overdue" flag is stored through setRefunded. The
 * ParkCallback is told result 0 only after every record is added, so a listener that reads list 0
 * then sees the whole batch. Any other field missing from a record makes its get call return null
 * and throws, which stops the loop with the earlier records already added.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * The callback to process the result of getFeeList.
 */
class FeeListCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    FeeListCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The callback response-handler of getFeeList.
     */
    @Override
    public void onResponse(Exception ex, String response) {
        // This handler runs for both outcomes, since checkStatus on response decides between
        // error and success. The loading mark is therefore hidden first on every path.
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

            Logger.error("MainActivity", "getFeeList failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(response);
        // "total" is only logged next to the array size. The loop walks the array itself, so a
        // larger total does not change how many orders are added.
        int total = rsp.get("total").getAsInt();
        JsonArray records = rsp.get("IpsParkingRecords").getAsJsonArray();

        Logger.info("MainActivity", "getFeeList() ok! count=%d/%d", total, records.size());

        // --- Process them ---
        for (int i = 0; i < records.size(); ++i) {
            JsonObject t = records.get(i).getAsJsonObject();

            // --- IpsParkingRecords ---
            String rid = t.get("rid").getAsString();
            String pn = t.get("plate_no").getAsString();
            long   arr = t.get("arrival").getAsLong();
            long   dep = t.get("departure").getAsLong();
            long   cet = t.get("created_at").getAsLong();
            long   upt = t.get("updated_at").getAsLong();
            int    amount = t.get("amount").getAsInt();
            int    discount = t.get("discount").getAsInt();
            // payment_type is read for the log line only and is not stored on the order.
            int    payment = t.get("payment_type").getAsInt();
            boolean overdue = false;
            // When the key is absent, the record counts as not overdue.
            if (t.has("is_overdue")) {
                overdue = t.get("is_overdue").getAsBoolean();
            }

            // --- Add parking order entry ---
            ParkData.ParkingOrder order = new ParkData.ParkingOrder(i, rid)
                    .setCarNumber(pn).setTimes(arr, dep, cet, upt)
                    .setPrice(amount).setDiscount(discount).setFee(0);
            order.setRefunded(overdue);
            // Entries go to the list keyed 0, which TicketSelectCallback later counts to decide
            // between an error dialog, page 15 or page 14.
            ParkData.addTicket(0, order);

            // The four timestamps are passed to formatMillis, so they are read as milliseconds.
            Logger.debug("MainActivity", "F#%d: tid=%s, pn=%s, pay=%d, amount=%d, over=%s, at=%s, dt=%s, ct=%s, ut=%s",
                    i, rid, pn, payment, amount, overdue,
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", arr),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", dep),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", cet),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", upt));
        }

        if (callback != null) {
            // --- Successfully ---
            callback.onResult(0, null);
        }
    }
}
