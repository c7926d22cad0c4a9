package com.evvilio.eGoPark;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Passes every response to the callback's onResponse, whether success or error; a request that
 * got none passes a synthetic error response.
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
        if (res == null) {
            Logger.error(TAG, "No result! e=%s", e);
            // A request cancelled on leaving a page (ParkApi.cancelAll) ends here.
            if (e instanceof CancellationException)
                return;
            // A timeout or any other failure is turned into a synthetic error response, so the
            // callback runs with the usual @response/@meta shape instead of null, with status 400
            // and messageCode 2.
            JsonObject json = new JsonObject();
            JsonObject inner = new JsonObject();
            inner.addProperty("@response", "");
            json.add("@response", inner);
            JsonObject meta = new JsonObject();
            meta.addProperty("message", e instanceof TimeoutException ? "Timeout" : String.valueOf(e));
            meta.addProperty("messageCode", 2);
            meta.addProperty("status", 400);
            json.add("@meta", meta);
            res = json.toString();
        }

        try {
            if (callback != null)
                callback.onResponse(e, res);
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
