/*
 * Handles the server reply to a car update. It hides the loading indicator, then checks the status
 * code from ParkApi.checkStatus. A nonzero code shows an error dialog with the matching message.
 * Code 0 parses the response and calls the optional callback with id 0.
 */
package com.evvilio.eGoPark;

import com.evvilio.eGoPark.ParkApi.ParkApiCallback;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CarUpdateCallback implements ParkApiCallback {
	final CarSetupFragment fragment;
	final ParkCallback callback;
	CarUpdateCallback(CarSetupFragment fragment, ParkCallback cb){
		this.fragment = fragment;
		callback = cb;
	}
	@Override public void onResponse(Exception err, String json) {
		// Hidden before the status check, so the indicator clears on both the error and success
		// paths.
		fragment.activity.hideLoading();
		int err_no = ParkApi.checkStatus(json);
		if ( err_no != 0 ){
			ButtonDialog d = ButtonDialog.createDialog(fragment.activity, null ,
					fragment.getString(R.string.err_title), ParkApi.getErrorMessage( err_no ),
					0, R.style.MyDialog, 
					new int[]{2}, new int[]{R.string.btn_yes}, 
					null, null);
			d.show();
			Logger.error("SetupFragment", "updateCar failed!" );
		}else{
			ParkApi.parseResponse(json);
			Logger.info("SetupFragment", "updateCar ok!" );
			if ( callback != null )
				callback.onResult( 0, null);
		}
	}
}
