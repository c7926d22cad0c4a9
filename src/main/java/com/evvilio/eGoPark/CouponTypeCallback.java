/*
 * Handles the reply listing coupon types. A failure status shows an error dialog and returns. On
 * success it reads the "coupons" array, logs its size and hands a type on to the optional
 * listener.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CouponTypeCallback implements ParkApi.ParkApiCallback {
	final MainActivity activity;
	final ParkData.ParkCallback listener;
	
	CouponTypeCallback(MainActivity activity, ParkData.ParkCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	public void onResponse(Exception e, String json) {
		// Loading is hidden first, so the indicator goes away whichever path the reply takes.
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
			Logger.error("MainActivity", "getCouponType failed!");
			return;
		}
		// Gson's JsonObject.get returns null for an absent member, so a reply without "coupons"
		// throws here before the listener is reached.
		com.google.gson.JsonArray arr = ParkApi.parseResponse(json).get("coupons").getAsJsonArray();
		Logger.info("MainActivity", "getCouponType ok! count=%s", arr.size());
		// only the first coupon type is logged
		for(int i=0; i<arr.size(); i++) {
			com.google.gson.JsonObject type = arr.get(i).getAsJsonObject();
			String cid = type.get("id").getAsString();
			String name = type.get("name").getAsString();
			String tit = type.get("title").getAsString();
			Logger.debug("MainActivity", "#%d: id=%s, name=%s, title=%s", i, cid, name, tit);
			break;
		}
		// Only element 0 is handed to the listener, whatever the count; with none the listener is
		// not called.
		if(listener != null && arr.size() > 0) {
			com.google.gson.JsonObject coupon = arr.get(0).getAsJsonObject();
			listener.onResult(0, coupon);
		}
	}

}
