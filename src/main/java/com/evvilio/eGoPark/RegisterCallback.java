/*
 * Handles the registration reply. A failure status shows an error dialog, kept in activity.dialog,
 * and returns. On success it takes the user id and token from the response and stores the phone,
 * car, id and token on the user. It marks the user logged in, installs the token for later API
 * calls and notifies the optional listener.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class RegisterCallback implements ParkApi.ParkApiCallback {
	final LoginActivity activity;
	final String phone;
	final String carId;
	final ParkData.ParkCallback listener;
	RegisterCallback(LoginActivity activity, String phone, String carId, ParkData.ParkCallback listener) {
		this.activity = activity;
		this.phone = phone;
		this.carId = carId;
		this.listener = listener;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideProgress();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			activity.dialog = ButtonDialog.createDialog(activity, 
					activity.controller, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			activity.dialog.show();
			Logger.error("LoginActivity", "Register failed!");
			return;
		}
		com.google.gson.JsonObject root = ParkApi.parseResponse(json);
		if(!root.has("id") || !root.has("id")) {
			
			Logger.error("LoginActivity", "Invalid response!");
			
			return;
		}
		String uid = root.get("id").getAsString();
		String token = root.get("token").getAsString();
		Logger.info("LoginActivity", "Register ok! id=%s", uid);
		// The setters chain, so all the user fields and the logged-in flag are updated before the
		// token is installed for ParkApi.
		ParkData.getUser().setCell(phone).setCarId(carId).setUid(uid).setToken(token).setLoggedIn(true);
		ParkApi.setAuthToken(token);
		if(listener != null) {
			listener.onResult(0, null);
		}
	}

}
