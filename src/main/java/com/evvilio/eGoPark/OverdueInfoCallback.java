package com.evvilio.eGoPark;

import com.a.a.q;
import com.a.a.v;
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
    public void onFailure(Exception ex, String errorInfo) {
        // Both outcomes arrive here, so the loading mark is hidden before the status check.
        activity.hideLoading();

        // --- Check the status ---
        int errCode = ParkApi.checkStatus(errorInfo);
        // On error nothing is added to list 3 and the callback is not called.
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
        v rsp = ParkApi.parseResponse(errorInfo);
        int total = rsp.b("total").g();
        q details = rsp.b("detail").n();

        // The log prints the server's total against the number of 'detail' entries received.
        Logger.info("MainActivity", "getOverdueInfo() ok! total=%d/%d", total, details.a());

        // --- Process them ---
        for (int i = 1; i < details.a(); ++i) {
            v t = details.a(i).m();

            // --- 'detail' records ---
            String rid = t.b("rid").c();
            String pn = t.b("plate_no").c();
            int    amount = t.b("amount").g();
            int    discount = t.b("discount").g();
            int    charge = t.b("charge").g();
            int    payment = t.b("payment_type").g();
            long   arr = t.b("arrival").f();
            long   dep = t.b("departure").f();
            long   cet = t.b("created_at").f();
            long   upt = t.b("updated_at").f();
            long   pty = t.b("pay_time").f();
            boolean overdue = false;
            // Overdue stays false unless the check on 'is_overdue' passes.
            if (t.a("is_overdue")) overdue = t.b("is_overdue").h();

            // --- Add parking fee entry ---
            ParkData.ParkingOrder order = new ParkData.ParkingOrder(i, rid)
                    .setPlateNo(pn).setTimes(arr, dep, cet, upt)
                    .setAmount(amount).setDiscount(discount).setCharge(charge);
            order.setOverdue(overdue);
            // Only these entries record pay_time, and they keep the server's charge. They are
            // stored in ticket list 3.
            order.setPayTime(pty);
            ParkData.addTicket(3, order);

            // Entries are logged at info level, where the fee list uses debug.
            Logger.info("MainActivity", "O#%d: tid=%s, pn=%s, pay=%d, amount=%d, over=%s, at=%s, dt=%s, ct=%s, ut=%s",
                    i, rid, pn, payment, amount, overdue,
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", arr),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", dep),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", cet),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", upt));
        }

        // The callback is optional and gets code 0 with no data.
        if (callback != null) {
            // --- Successfully ---
            callback.onResult(0, null);
        }
    }
}
