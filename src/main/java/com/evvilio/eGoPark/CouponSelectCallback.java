/*
 * Receives the chosen coupon type and logs its id, name and title. It then submits an identity
 * request for that id with the platform "android" and the device's MAC address. The request is
 * chained to a CouponDetailCallback, which reads the parking lot kept here.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class CouponSelectCallback implements ParkData.ParkCallback {
	final MainActivity activity;
	final ParkData.ParkingLot parkingLot;

	CouponSelectCallback(MainActivity activity, ParkData.ParkingLot parkingLot) {
		this.activity = activity;
		this.parkingLot = parkingLot;
	}
	
	@Override
	public void onResult(int rc, Object r) {
		com.google.gson.JsonObject json = (com.google.gson.JsonObject) r;
		String id = json.get("id").getAsString();
		Logger.info("MainActivity", " id=%s, name=%s, title=%s", 
				id, json.get("name").getAsString(), json.get("title").getAsString());
		activity.submitIdentity(id, "android", UiUtil.getMacAddress(activity), new CouponDetailCallback(this));
	}
}
