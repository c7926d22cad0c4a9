/*
 * Handles the server reply to adding a car from the login screen. A nonzero status shows an error
 * dialog and stops. On success the new car becomes the user's selected car and the optional
 * listener is notified. When selectCar is set, it then checks the account for the current user id.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class AddCarCallback implements ParkApi.ParkApiCallback {
	final LoginActivity activity;
	final String carId;
	final ParkData.ParkCallback listener;
	final boolean selectCar;
	AddCarCallback(LoginActivity page, String lic, ParkData.ParkCallback handler, boolean select) {
		this.activity = page;
		this.carId = lic;
		this.listener = handler;
		this.selectCar = select;
	}
	@Override
	public void onResponse(Exception e, String json) {
		// Progress is hidden before the status check, so it goes away on both the failure and the
		// success path.
		activity.hideProgress();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			ButtonDialog dialog = ButtonDialog.createDialog(activity, 
					activity.controller, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			dialog.show();
			Logger.error("LoginActivity", "addCar failed!");
			return;
		}
		ParkApi.parseResponse(json);
		
		Logger.info("LoginActivity", "addCar ok!");
		ParkData.getUser().setCarId(carId);	// the new car
		if(listener != null) {
			listener.onResult(0, null);
		}
		if(selectCar) {
			String uid = ParkData.getUser().getUid();
			activity.checkAccount(uid);
		}
	}

}
