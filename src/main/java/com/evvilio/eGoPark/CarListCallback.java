/*
 * Handles the car-list reply during login. On failure it builds an error dialog on the main
 * activity and logs the user out by clearing the login flag and token. It then refreshes the main
 * screen's login state and returns. On success it rebuilds the stored car list, taking auto-pay
 * from "active", and picks the first car when none was selected. Finally it finishes the login
 * activity with result 1.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CarListCallback implements ParkApi.ParkApiCallback {
	final LoginActivity activity;
	CarListCallback(LoginActivity page) {
		this.activity = page;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideProgress();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			activity.dialog = ButtonDialog.createDialog(LoginActivity.mainActivity, 
					activity.controller, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			// unauthorized: the dialog is created but not shown
			if(rc == 1074790400) {
				Logger.error("LoginActivity", "Unauthorized!");
			}
			else if(activity.dialog != null) {
				activity.dialog.show();
			}
			Logger.error("LoginActivity", "getMyCars failed!");
			ParkData.getUser().setLoggedIn(false).setToken("");
			LoginActivity.mainActivity.refreshLoginState();
			return;
		}
		com.google.gson.JsonArray arr = ParkApi.parseResponse(json).get("cars").getAsJsonArray();
		Logger.info("LoginActivity", "getMyCars ok! count=%d", arr.size());
		ParkData.User user = ParkData.getUser();
		user.clearCarIds();
		for(int i=0; i<arr.size(); i++) {
			com.google.gson.JsonObject car = arr.get(i).getAsJsonObject();
			String cid = car.get("id").getAsString();
			String name = car.get("registeredArea").getAsString() + car.get("serial").getAsString();
			boolean autoPay = car.get("active").getAsBoolean();
			user.addCarId(cid, name, autoPay);
		}
		// lastCid is read once, before both checks, so the first-car choice made below cannot
		// trigger the removal check. A null or empty selection is replaced by car 0 only when at
		// least one car exists.
		String lastCid = ParkData.getUser().getCarId();
		if(lastCid == null || (lastCid != null && lastCid.length()==0)) {
			if(ParkData.getUser().getCarIdCount()>0) {
				ParkData.getUser().setCarId(ParkData.getUser().getCarIdAt(0));		// the first one
			}
		}
		// the selected car is no longer in the list
		if(lastCid != null && lastCid.length()>0 && !ParkData.getUser().hasCarId(lastCid)) {
			ParkData.getUser().setCarId("");
		}
		activity.finishWithResult(1);
	}

}
