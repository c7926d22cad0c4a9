/*
 * Reacts to the booking confirmation dialog: it keeps the car id and the in and out dates so that
 * button 2 can submit them for the fragment's current park, with BookingConfirmSuccess as the
 * result callback.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;

class BookingConfirmListener implements ButtonDialog.ButtonClickListener {
	BookingConfirmListener(BookingFragment fragment, String carId,
			String inDate, String outDate) {
		this.fragment = fragment;
		this.carId = carId;
		this.inDate = inDate;
		this.outDate = outDate;
	}

	@Override
	public void onButtonClick(ButtonDialog dlg, int btn, Bundle args) {
		dlg.dismiss();
		switch (btn) {
		case 2:
			fragment.submitBooking(fragment.park.pid,
				carId, inDate, outDate,
				new BookingConfirmSuccess(this));
			break;
		// Other button ids only close the dialog.
		default:
			break;
		}
	}

	final BookingFragment fragment;
	final String carId;
	final String inDate, outDate;
}
