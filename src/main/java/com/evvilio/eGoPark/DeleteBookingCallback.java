/*
 * Handles the reply to deleting a booking. A failure status shows an error dialog, created with no
 * handler, and returns. On success it reads and logs the response's "total" and then notifies the
 * optional listener with no result object.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class DeleteBookingCallback implements ParkApi.ParkApiCallback {
	final MainActivity activity;
	final ParkData.ParkCallback listener;
	
	DeleteBookingCallback(MainActivity page, ParkData.ParkCallback handler) {
		this.activity = page;
		this.listener = handler;
	}
	@Override
	public void onResponse(Exception e, String json) {
		activity.hideLoading();
		int rc = ParkApi.checkStatus(json);
		if(rc != 0) {
			ButtonDialog dialog = ButtonDialog.createDialog(activity, 
					null, 
					activity.getString(R.string.err_title), 
					ParkApi.getErrorMessage(rc), 0, R.style.MyDialog,
					new int[] { 2 }, new int[] { R.string.btn_yes },
					null, null);
			dialog.show();
			Logger.error("MainActivity", "deleteBooking failed!");
			return;
		}
		// A success reply without an integer "total" throws here, and the listener is then not
		// called.
		int total = ParkApi.parseResponse(json).get("total").getAsInt();
		Logger.info("MainActivity", "deleteBooking() ok! total=%d", total);
		if(listener != null) {
			listener.onResult(0, null);
		}
	}

}
