package com.evvilio.eGoPark;

import com.a.a.q;
import com.a.a.v;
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
    public void onFailure(Exception ex, String errorInfo) {
        // Both error and success arrive here, so the loading mark is hidden before checking the
        // status.
        activity.hideLoading();

        // --- Check the status ---
        int errCode = ParkApi.checkStatus(errorInfo);
        // On error nothing is added to list 1 and the callback is not called.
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
        v rsp = ParkApi.parseResponse(errorInfo);
        int total = rsp.b("total").g();
        // History records come from 'history', not 'IpsParkingRecords', and are stored in ticket
        // list 1.
        q records = rsp.b("history").n();

        Logger.info("MainActivity", "getTicketList() ok! count=%d/%d", total, records.a());

        // --- Process it ---
        for (int i = 0; i < records.a(); ++i) {
            v t = records.a(i).m();

            // --- Parking records ---
            String rid = (t.a("rid")) ? t.b("rid").c() : ""+i;
            String pn = t.b("plate_no").c();
            long   arr = t.b("arrival").f();
            long   dep = t.b("departure").f();
            long   pay = t.b("pay_time").f();
            int    amount = t.b("amount").g();
            int    discount = t.b("discount").g();
            int    charge = t.b("charge").g();
            // Here 'overdue' is text, lowercased and later compared to "yes". A missing key counts
            // as "no".
            String overdue = ((t.a("overdue")) ? t.b("overdue").c() : "no").toLowerCase();

            String parking = t.b("parking_lot").m().b("name").c();
            // The title defaults to the parking lot name. It changes only when pay_time is nonzero
            // and the 'purchase_transaction' checks pass.
            String desc = parking;

            // --- Parse the 'purchase_transaction' section ---
            if (pay != 0L && t.a("purchase_transaction") && !t.b("purchase_transaction").l()) {
                // Two shapes of the section are handled. In the first, its 'title' is used, or
                // else the lot name. In the second, entries are scanned and the first with a
                // 'title' wins.
                if (t.b("purchase_transaction").j()) {
                    v t1 = t.b("purchase_transaction").m();
                    desc = (t1.a("title")) ? t1.b("title").c() : parking;
                }
                else if (t.b("purchase_transaction").i()) {
                    q purchases = t.b("purchase_transaction").n();
                    for (int j = 0; j < purchases.a(); ++j) {
                        v t1 = purchases.a(j).m();
                        if (t1.a("title")) {
                            desc = t1.b("title").c();
                            break;
                        }
                    }
                }
            }

            // --- Add ticket entry ---
            ParkData.ParkingOrder ticket = new ParkData.ParkingOrder(i, rid)
                    .setPlateNo(pn).setParkingLot(parking).setTitle(desc).setTimes(arr, dep, 0, 0).setHistory(true);
            // History entries get created and updated times of 0 and status 0. Unlike fee orders,
            // they keep the server's charge.
            ticket.setOverdue(overdue.equals("yes"));
            ticket.setAmount(amount).setDiscount(discount).setStatus(0).setCharge(charge);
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
