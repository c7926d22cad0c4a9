/*
 * Turns an overdue-info reply into ParkingOrder entries in the list keyed 3. After the status
 * check, each element of the "detail" array is built from its position as index, its rid, plate
 * number, four timestamps, amount and discount, its "charge" as the fee and its "pay_time" as the
 * pay time. The optional "is_overdue" flag goes to setRefunded and defaults to false. The
 * ParkCallback gets result 0 only after the whole array has been added. A record that lacks any
 * required field makes its get return null and throws, leaving the earlier records already added.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * The callback to process the result of getOverdueInfo.
 */
class OverdueInfoCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    OverdueInfoCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The callback response-handler of getOverdueInfo.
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

            Logger.error("MainActivity", "getOverdueInfo failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(response);
        // "total" is only logged next to the array size; the loop count comes from the array.
        int total = rsp.get("total").getAsInt();
        JsonArray details = rsp.get("detail").getAsJsonArray();

        Logger.info("MainActivity", "getOverdueInfo() ok! total=%d/%d", total, details.size());

        // --- Process them ---
        for (int i = 0; i < details.size(); ++i) {
            JsonObject t = details.get(i).getAsJsonObject();

            // --- 'detail' records ---
            String rid = t.get("rid").getAsString();
            String pn = t.get("plate_no").getAsString();
            int    amount = t.get("amount").getAsInt();
            int    discount = t.get("discount").getAsInt();
            // The charge becomes the order's fee, so these orders carry the charged amount,
            // whereas FeeListCallback always stores 0.
            int    charge = t.get("charge").getAsInt();
            int    payment = t.get("payment_type").getAsInt();
            long   arr = t.get("arrival").getAsLong();
            long   dep = t.get("departure").getAsLong();
            long   cet = t.get("created_at").getAsLong();
            long   upt = t.get("updated_at").getAsLong();
            // pay_time is required here; it is copied onto the order through setPayTime.
            long   pty = t.get("pay_time").getAsLong();
            boolean overdue = false;
            // An absent key leaves the record marked as not overdue.
            if (t.has("is_overdue")) overdue = t.get("is_overdue").getAsBoolean();

            // --- Add parking fee entry ---
            ParkData.ParkingOrder order = new ParkData.ParkingOrder(i, rid)
                    .setCarNumber(pn).setTimes(arr, dep, cet, upt)
                    .setPrice(amount).setDiscount(discount).setFee(charge);
            order.setRefunded(overdue);
            order.setPayTime(pty);
            // List 3 is kept apart from list 0, filled by FeeListCallback, and list 1, filled by
            // TicketListCallback.
            ParkData.addTicket(3, order);

            // This line is logged at info level. The charge and pay time are stored on the order
            // but not printed.
            Logger.info("MainActivity", "O#%d: tid=%s, pn=%s, pay=%d, amount=%d, over=%s, at=%s, dt=%s, ct=%s, ut=%s",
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
