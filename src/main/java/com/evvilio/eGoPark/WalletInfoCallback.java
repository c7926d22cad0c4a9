/*
 * Handles the reply to a wallet query. After hiding the loading mark, it shows an error dialog on
 * a failed status. Otherwise, when "balance" is present, it stores that integer on the cached
 * ParkData user and reports result 0 to the optional callback. Without "balance", the reply is
 * logged as invalid, the stored balance keeps its old value and the callback is not called.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of getWalletInfo.
 */
class WalletInfoCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    WalletInfoCallback(MainActivity activity, ParkData.ParkCallback callback) {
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
            ButtonDialog dlg = ButtonDialog.createDialog(activity, activity.handler,
                    activity.getString(R.string.err_title),
                    errMsg,
                    0, R.style.MyDialog,
                    new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();

            Logger.error("MainActivity", "getWalletInfo failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(response);
        if (!rsp.has("balance")) {
            Logger.error("MainActivity", "Invalid response!");
        }
        else {
            int balance = rsp.get("balance").getAsInt();

            Logger.info("MainActivity", "getWalletInfo ok! balance=%d", balance);

            // The balance is stored as the raw integer from the reply, with no scaling.
            ParkData.getUser().setBalance(balance);

            // Because the balance is set first, the callback can read the new value from the user.
            if (callback != null) {
                // --- Successfully ---
                callback.onResult(0, null);
            }
        }
    }
}
