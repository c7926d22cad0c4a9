package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;

import java.util.concurrent.TimeoutException;

/**
 * Passes every non-null response to the callback's onFailure, whether success or error.
 */
final class ApiResponseHandler implements FutureCallback<String> {
    final ParkApi.ParkApiCallback callback;
    final String                  api;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    ApiResponseHandler(ParkApi.ParkApiCallback callback, String api) {
        this.callback = callback;
        this.api = api;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (FutureCallback<String>)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onCompleted(Exception e, String res) {
        // A null result that is not a timeout ends here, and the callback never runs.
        if (res == null) {
            Logger.error(TAG, "No result! e=%s", e);
            // A timeout is turned into a synthetic error response
            if (e instanceof TimeoutException) {
                // The callback then receives a response in the usual @response/@meta shape instead
                // of null, with status 400 and messageCode 2.
                JsonObject json = new JsonObject();
                JsonObject inner = new JsonObject();
                inner.addProperty("@response", "");
                json.add("@response", inner);
                JsonObject meta = new JsonObject();
                meta.addProperty("message", "Timeout");
                meta.addProperty("messageCode", 2);
                meta.addProperty("status", 400);
                json.add("@meta", meta);
                res = json.toString();
            }
            else
                return;
        }

        try {
            if (callback != null)
                callback.onFailure(e, res);
        }
        catch (Exception e1) {
            // The dialog names the API plus the file and line of the topmost stack frame of the
            // callback's exception.
            int line = e1.getStackTrace()[0].getLineNumber();
            String source = e1.getStackTrace()[0].getFileName();
            String msg = FormatUtil.format("API failure!  Please contact RD!!\n\nAPI:%s\n\nSRC: %s (#%d)\n\nEXP:%s", api, source, line, e1.toString());
            Logger.error(TAG, msg);
            ButtonDialog.createDialog(ParkApi.activity, null, TAG, msg, 0, R.style.MyDialog,
                    new int[] {2}, new int[] {R.string.btn_yes}, null, null).show();
        }
    }

    private final static String TAG = "NetApi";
}
