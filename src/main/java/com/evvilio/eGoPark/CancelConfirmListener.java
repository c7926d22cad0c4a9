/*
 * Confirms a cancellation: button 2 looks up the reservation with type 0 and the fragment's
 * current bookingId, then asks the activity to cancel its order id with a CancelSuccessHandler;
 * other buttons just close.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CancelConfirmListener implements ButtonDialog.ButtonClickListener {
	CancelConfirmListener(BookingInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onButtonClick(ButtonDialog dlg, int btn, Bundle args) {
		Logger.info("BookingInfoFragment", "which=%d", btn);
		dlg.dismiss();

		if (btn == 2) {
			ParkData.Reservation res = ParkData.getReservation(0, fragment.bookingId);
			String orderId = res.id;
			fragment.activity.cancelBooking(orderId,
				new CancelSuccessHandler(this));
		}
	}

	final BookingInfoFragment fragment;
}
