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
	public void onFailure(Exception e, String json) {
		activity.hideLoading();
		int rc = ParkApi.checkStatus(json);
		// A failure shows the error but keeps the user logged in.
		if(rc != 0) {
			ButtonDialog dialog = ButtonDialog.createDialog(activity, 
					activity.rootView, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			dialog.show();
			Logger.error("MainActivity", "getMyCars failed!");
			return;
		}
		com.a.a.q arr = ParkApi.parseResponse(json).b("cars").n();
		Logger.info("MainActivity", "getMyCars ok! count=%d", arr.a());
		ParkData.User user = ParkData.getUser();
		// Rebuilds the car list from scratch; unlike CarListCallback, auto-pay comes from
		// autoPayment and the selected car is not touched.
		user.clearCarIds();
		for(int i=0; i<arr.a(); i++) {
			com.a.a.v car = arr.a(i).m();
			String cid = car.b("id").c();
			String name = car.b("registeredArea").c() + car.b("serial").c();
			boolean autoPay = car.b("autoPayment").h();
			user.addCarId(cid, name, autoPay);
		}
		// The listener gets a zero status and no data; the list lives in ParkData.getUser().
		if(listener != null) {
			listener.onResult(0, null);
		}
	}

}
