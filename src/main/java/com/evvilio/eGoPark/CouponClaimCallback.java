/*
 * Handles the reply to claiming a coupon. On failure it picks a dialog title and message by status
 * code, shows the dialog and returns. On success it passes the parsed response object to the
 * optional listener.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CouponClaimCallback implements ParkApi.ParkApiCallback {
	final MainActivity activity;
	final ParkData.ParkCallback listener;
	
	CouponClaimCallback(MainActivity activity, ParkData.ParkCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideLoading();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			int strid = R.string.err_title;
			// The two listed codes use the dlg_coupon_one title; every other nonzero code keeps
			// the generic error title set above.
			if(rc != 1076887552 && rc != 1076891655) {
				strid = R.string.err_title;			// generic
			}
			else {
				strid = R.string.dlg_coupon_one;
			}
			String err = null;
			if(rc == 1076891655) {
				// the server's own message is shown
				err = ParkApi.parseMeta(json).get("message").getAsString();
			}
			else {
				// Every other code, including 1076887552, takes its text from the local error-code
				// mapping.
				err = ParkApi.getErrorMessage(rc);
			}
			ButtonDialog dialog = ButtonDialog.createDialog(activity, 
					activity.handler, 
					activity.getString(strid), 
					err, 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			dialog.show();
			Logger.error("MainActivity", "claimCoupon failed!");
			return;
		}
		com.google.gson.JsonObject root = ParkApi.parseResponse(json);
		Logger.info("MainActivity", "claimCoupon ok! ");
		if(listener != null) {
			listener.onResult(0, root);
		}
	}

}
