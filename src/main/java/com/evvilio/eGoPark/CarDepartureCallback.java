package com.evvilio.eGoPark;

import android.widget.Toast;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Result handler for notifyDeparture. Both outcomes arrive in onResponse: a body status other than
 * 0 shows an error dialog, and 0 counts as success.
 */
class CarDepartureCallback implements ParkApi.ParkApiCallback {
        final DebugFragment debugFragment;

//=============================================================================
// CarDepartureCallback: Constructor
//=============================================================================
        CarDepartureCallback(DebugFragment debugFragment) {
            this.debugFragment = debugFragment;
        }

//=============================================================================
// onResponse
//=============================================================================
        @Override
        public void onResponse(Exception e, String response) {
            // Hidden before anything else, so the indicator started in sendCarDeparture stops on
            // every outcome.
            debugFragment.activity.hideLoading(); // Stop the loading thrbbler.

            int status = ParkApi.checkStatus(response); // Check status in body.
            if( status != 0 ) {
                ButtonDialog retDialog = ButtonDialog.createDialog( // Use dialog to do it.
                    debugFragment.activity,null,debugFragment.getString(R.string.err_title),
                    ParkApi.getErrorMessage(status),0,R.style.MyDialog,new int[]{2},new int[]{R.string.btn_yes},null,null
                );
                retDialog.show();

                Logger.error("DebugFragment", "sendCarDeparture failed!");
            }
            else {
                // The parsed result is not kept; only the toast reports success.
                ParkApi.parseResponse(response); // and re-parse as JSON Object.
                Toast.makeText(debugFragment.activity, "sendCarDeparture() ok!", Toast.LENGTH_SHORT).show();
            }
        }
}
