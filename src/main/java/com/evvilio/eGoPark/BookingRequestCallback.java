/*
 * Handles the server reply to a booking request. A non-zero checkStatus result shows an error
 * dialog with one button and stops; otherwise book_id and plate_no are read only for the log, and
 * result 0 goes to the callback if there is one.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class BookingRequestCallback implements ParkApi.ParkApiCallback {
	BookingRequestCallback(BookingFragment fragment, ParkData.ParkCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public void onResponse(Exception e, String res) {
		// Done before the status check, so the indicator disappears on failure too.
		fragment.activity.hideLoading();

		int sta = ParkApi.checkStatus(res);
		if (sta != 0) {
			ButtonDialog dlg = ButtonDialog.createDialog(
				fragment.activity, fragment.handler,
				fragment.getString(R.string.err_title),
				ParkApi.getErrorMessage(sta),
				0, R.style.MyDialog,
				new int[] {
					2
				},
				new int[] {
					R.string.btn_yes
				},
				null, null);
			dlg.show();
			Logger.error("BookingFragment", "RequestBooking failed!");
			return;
		}

		com.google.gson.JsonObject rsp = ParkApi.parseResponse(res);
		String id = rsp.get("book_id").getAsString();
		String plate = rsp.get("plate_no").getAsString();
		Logger.info("BookingFragment", "RequestBooking ok! id=%s, plate=%s", id, plate);
		if (callback != null)
			callback.onResult(0, null);
	}

	final BookingFragment fragment;
	final ParkData.ParkCallback callback;
}
