/*
 * Handles the server reply to a remove-car request. It hides the loading indicator, then on a
 * nonzero status shows an error dialog through the fragment's handler and stops. Otherwise it
 * parses the reply and calls the optional follow-up callback with which 0 and no data.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CarRemoveCallback implements ParkApi.ParkApiCallback {

    final CarIdFragment fragment;
    final ParkData.ParkCallback callback;

    CarRemoveCallback(CarIdFragment fragment, ParkData.ParkCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception ex, String response) {
        // Hidden first to end the loading shown by CarIdFragment.removeCar, on both failure and
        // success.
        fragment.activity.hideLoading();

        int ret = ParkApi.checkStatus(response);
        if (ret != 0) {
            ButtonDialog.createDialog(fragment.activity, fragment.handler,
                    fragment.getString(R.string.err_title), ParkApi.getErrorMessage(ret),
                    0, R.style.MyDialog, new int[]{2}, new int[]{R.string.btn_yes}, null, null)
                    .show();
            Logger.error("CaridFragment", "removeCar failed!", new Object[0]);
            return;
        }
        //-- Determine the response result.
        ParkApi.parseResponse(response);
        Logger.info("CaridFragment", "removeCar ok!", new Object[0]);
        // With a null callback, success only logs and the car list is not reloaded.
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
