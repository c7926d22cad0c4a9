/*
 * Parses the server reply for current bookings into reservation list 0 of ParkData, marking each
 * entry not selected, then refreshes the fragment's list and runs the optional follow-up callback.
 * A nonzero status from ParkApi.checkStatus shows an error dialog, logs and returns, leaving the
 * stored list as it was. Each element of "reservations" supplies book id, plate, arrival,
 * departure and the parking lot's pid and name.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

class BookingListCallback implements ParkApi.ParkApiCallback {

    final BookingListFragment fragment;
    final ParkData.ParkCallback callback;

    BookingListCallback(BookingListFragment fragment, ParkData.ParkCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception e, String result) {
        // Hidden before the status check so the loading indicator goes away whether the request
        // failed or succeeded.
        fragment.mainActivity.hideLoading();
        int ret = ParkApi.checkStatus(result);
        if (ret != 0) {
            ButtonDialog.createDialog(fragment.mainActivity, null,
                    fragment.getString(R.string.err_title), ParkApi.getErrorMessage(ret),
                    0, R.style.MyDialog, new int[]{2}, new int[]{R.string.btn_yes}, null, null)
                    .show();
            Logger.error("BookingListFragment", "getBookingList failed!", new Object[0]);
            return;
        }
        //-- Determine the response result.
        JsonObject resp_v = ParkApi.parseResponse(result);
        // total is only logged. The loop count comes from the array size, so total=12 with 5
        // entries stores 5.
        int total = resp_v.get("total").getAsInt();
        JsonArray reservations_v = resp_v.get("reservations").getAsJsonArray();
        Logger.info("BookingListFragment", "getBookingList ok! total=%d, count=%d", total, reservations_v.size());

        // Clearing first makes list 0 hold exactly this reply's entries; an empty array leaves it
        // empty.
        ParkData.clearReservations(0);
        for (int i = 0; i < reservations_v.size(); i++) {
            JsonObject res_v = reservations_v.get(i).getAsJsonObject();
            String rid = res_v.get("book_id").getAsString();
            String plate_no = res_v.get("plate_no").getAsString();
            // Times arrive as strings and are parsed with Long.valueOf. A non-numeric value throws
            // NumberFormatException partway through the loop, after the clear.
            long arrival = Long.valueOf(res_v.get("arrival").getAsString());
            long departure = Long.valueOf(res_v.get("departure").getAsString());
            JsonObject lot_v = res_v.get("parking_lot").getAsJsonObject();
            String pid = lot_v.get("pid").getAsString();
            String pname = lot_v.get("name").getAsString();

            ParkData.addReservation(0, new ParkData.Reservation(rid, pid, pname, plate_no, arrival, departure).setSelected(false));
            Logger.debug("BookingListFragment", "#%d: rid=%s, plate=%s, arr=%s, dep=%s", i, rid, plate_no,
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", arrival),
                    TimeUtil.formatMillis("yyyy/MM/dd HH:mm", departure));
        }

        // Refreshes whichever tab is showing, which may be the history tab rather than list 0.
        fragment.refreshList(fragment.currentTab);
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
