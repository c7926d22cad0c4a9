/*
 * Handles the reply to an access request. It hides the loading mark, then either shows an error
 * dialog with a single confirm button, or passes the token string from the parsed reply to the
 * waiting ParkCallback with result code 0. A reply that passes the status check but has no "token"
 * key is only logged, and the callback is not called in that case.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of requestAccess.
 */
class AccessTokenCallback implements ParkApi.ParkApiCallback {
    final MainActivity activity;
    final ParkData.ParkCallback  callback;

    AccessTokenCallback(MainActivity activity, ParkData.ParkCallback callback) {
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

            Logger.error("MainActivity", "requestAccess failed!");
            return;
        }

        // --- Parse the json response ---
        JsonObject rsp = ParkApi.parseResponse(errorInfo);
        if (!rsp.has("token")) {
            Logger.error("MainActivity", "Invalid response!");
        }
        else {
            String token = rsp.get("token").getAsString();

            Logger.info("MainActivity", "requestAccess ok!");

            // The callback is optional. With null, the token is logged as a success and then
            // dropped.
            if (callback != null) {
                // --- Successfully ---
                callback.onResult(0, token);
            }
        }
    }
}
