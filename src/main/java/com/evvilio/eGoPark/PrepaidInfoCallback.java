/*
 * Checks the state of a prepaid order and decides whether the payment flow goes on. On a failed
 * status it shows an error dialog, yet still calls continuePayment when payMode is 0 or 4. On
 * success it reads rid, order_status, pay_via, amount and balance, logs them, and calls
 * continuePayment only when order_status is exactly "successful". Any other status ends the flow
 * here with no further call.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of getPrepaidInfo.
 */
class PrepaidInfoCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;

    PrepaidInfoCallback(MainActivity activity) {
        this.activity = activity;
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

            Logger.error("MainActivity", "getPrepaidInfo failed!");

            // In every other mode, the flow stops after the error dialog.
            if (activity.payMode == 0 || activity.payMode == 4)
                activity.continuePayment();
        }
        else {
            // --- Parse the json response ---
            JsonObject rsp = ParkApi.parseResponse(errorInfo);
            String rid      = rsp.get("rid").getAsString();
            String status   = rsp.get("order_status").getAsString();
            int    viaPay   = rsp.get("pay_via").getAsInt();
            int    amount   = rsp.get("amount").getAsInt();
            int    balance  = rsp.get("balance").getAsInt();

            Logger.info("MainActivity", "getPrepaidInfo ok! status=%s, prepaid=%s, via=%d, amount=%d, balance=%d",
                    status, rid, viaPay, amount, balance);

            // equals is case-sensitive, so "Successful" would not continue the payment.
            if (status.equals("successful")) {
                // --- Let's continue to process the payment ---
                activity.continuePayment();
            }
        }
    }
}
