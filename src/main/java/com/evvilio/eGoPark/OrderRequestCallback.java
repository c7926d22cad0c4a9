/*
 * Handles the reply to an order request. After hiding the loading mark, it shows an error dialog
 * on a failed status. Otherwise, when the reply has a "token" key, it logs the "prepaid_order_id"
 * and passes the whole parsed JsonObject to the optional ParkCallback with result code 1. Passing
 * the object rather than one string lets PrepaidTokenCallback read both the token and the order id
 * from it. A reply without "token" is only logged, and the callback is not called.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of requestOrder.
 */
class OrderRequestCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    OrderRequestCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception ex, String errorInfo) {
        // --- Check the status ---
        activity.hideLoading();

        int errCode = ParkApi.checkStatus(errorInfo);
        if (errCode != 0) {
            // --- Show the error message ---
            String errMsg = ParkApi.getErrorMessage(errCode);
            ButtonDialog dlg = ButtonDialog.createDialog(activity, activity.handler,
                    activity.getString(R.string.err_title),
                    errMsg,
                    0, R.style.MyDialog,
                    new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();

            Logger.error("MainActivity", "requestOrder failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(errorInfo);
        if (!rsp.has("token")) {
            Logger.error("MainActivity", "Invalid response!");
        }
        else {
            String order_id = rsp.get("prepaid_order_id").getAsString();

            Logger.info("MainActivity", "requestOrder ok! order_id=%s", order_id);

            if (callback != null) {
                // --- Successfully ---
                callback.onResult(1, rsp);
            }
        }
    }
}
