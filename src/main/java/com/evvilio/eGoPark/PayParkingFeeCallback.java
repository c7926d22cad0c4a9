/*
 * Handles the reply to a parking-fee payment. A failed status shows an error dialog tied to the
 * activity handler and stops there. On success it reads amount, balance and title, then shows a
 * confirmation dialog whose button goes to an OwnerDialogListener wrapping this callback. It then
 * asks page 15's TicketInfoFragment to reload the wallet and finally hands the parsed reply to the
 * optional ParkCallback with result 0. All three fields must be present; otherwise the matching
 * get returns null and the read throws before any dialog appears.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of payParkingFee.
 */
class PayParkingFeeCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    PayParkingFeeCallback(MainActivity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception ex, String errorInfo) {
        // --- Hide the loading mark ---
        activity.hideLoading();

        // --- Check the status ---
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

            Logger.error("MainActivity", "payParkingFee failed!");
        }
        else {
            // --- Parse the json response ---
            JsonObject rsp = ParkApi.parseResponse(errorInfo);

            int amount = rsp.get("amount").getAsInt();
            int balance = rsp.get("balance").getAsInt();
            String title = rsp.get("title").getAsString();

            Logger.info("MainActivity", "payParkingFee ok! title=%s, amount=%d, balance=%d",
                    title, amount, balance);

            // --- Show the success message ---
            String info = FormatUtil.format("\n\n%s\n\n\n%s: %.2f %s\n\n\n%s: %.2f %s\n\n",
                    title,
                    activity.getString(R.string.msg_pay_amount), Math.abs(amount) / 100f, "RMB",
                    activity.getString(R.string.msg_pay_balance), balance / 100f, "RMB");

            ButtonDialog dlg = ButtonDialog.createDialog(activity, null,
                    activity.getString(R.string.dlg_pay_done),
                    info,
                    0, R.style.MyDialog,
                    new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            // The confirm button is routed to an OwnerDialogListener that holds this callback as
            // its owner.
            dlg.setButtonListener(new OwnerDialogListener(this));
            dlg.show();

            // --- Refresh the wallet view ---
            TicketInfoFragment fragment = (TicketInfoFragment)
                    activity.navigator.getFragment(15);
            // The fragment lookup can give null, and the wallet refresh is then skipped.
            if (fragment != null) {
                fragment.loadWallet();
            }

            if (callback != null) {
                // --- Successfully ---
                callback.onResult(0, rsp);
            }
        }
    }
}
