/*
 * Handles the reply listing the user's cars on the main screen. A failure status shows an error
 * dialog and returns without touching the stored car list. On success the stored cars are replaced
 * by those in the "cars" array, and then the optional listener is notified.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class BookingCarsCallback implements ParkApi.ParkApiCallback {
	final MainActivity activity;
	final ParkData.ParkCallback listener;
	
	BookingCarsCallback(MainActivity page, ParkData.ParkCallback handler) {
		this.activity = page;
		this.listener = handler;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideLoading();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			ButtonDialog dialog = ButtonDialog.createDialog(activity, 
					activity.handler, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			dialog.show();
			Logger.error("MainActivity", "getMyCars failed!");
			return;
		}
		com.google.gson.JsonArray arr = ParkApi.parseResponse(json).get("cars").getAsJsonArray();
		Logger.info("MainActivity", "getMyCars ok! count=%d", arr.size());
		ParkData.User user = ParkData.getUser();
		// Rebuilds the car list from scratch; unlike CarListCallback, auto-pay comes from
		// autoPayment. A selected car that is no longer listed is cleared, as CarListCallback does.
		user.clearCarIds();
		for(int i=0; i<arr.size(); i++) {
			com.google.gson.JsonObject car = arr.get(i).getAsJsonObject();
			String cid = car.get("id").getAsString();
			// The display name joins registeredArea and serial with nothing between them; for
			// example, "AB" and "1234" give "AB1234".
			String name = car.get("registeredArea").getAsString() + car.get("serial").getAsString();
			boolean autoPay = car.get("autoPayment").getAsBoolean();
			user.addCarId(cid, name, autoPay);
		}
		// This runs only after the list has been rebuilt, so hasCarId checks the selection against
		// the new list rather than the old one.
		if(!user.hasCarId(user.getCarId())) user.setCarId("");
		if(listener != null) {
			listener.onResult(0, null);
		}
	}

}
