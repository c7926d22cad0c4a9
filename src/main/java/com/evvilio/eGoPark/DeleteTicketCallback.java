/*
 * Handles the reply to a ticket deletion. After hiding the loading mark, it shows an error dialog
 * for a failed status. Otherwise it reads the "total" count from the reply, logs it and reports
 * result 0 with no data to the optional ParkCallback. A successful reply without "total" makes the
 * get call return null, so the read throws before the callback runs.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of deleteTicket.
 */
class DeleteTicketCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    DeleteTicketCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception ex, String response) {
        activity.hideLoading();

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

            Logger.error("MainActivity", "deleteTicket failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(response);
        // The count is only written to the log; no ticket list is changed in this method.
        int total = rsp.get("total").getAsInt();

        Logger.info("MainActivity", "deleteTicket() ok! total=%d", total);

        if (callback != null) {
            // --- Successfully ---
            callback.onResult(0, null);
        }
    }
}
