/*
 * Handles the buttons of the delete-booking confirmation dialog. Every press is logged and closes
 * the dialog, and only button 2 asks the fragment's activity to cancel bookingId, with a
 * BookingReloadListener built on this listener for the reply.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class BookingDeleteConfirmListener implements ButtonDialog.ButtonClickListener {
	BookingDeleteConfirmListener(BookingInfoFragment fragment, String bookingId) {
		this.fragment = fragment;
		this.bookingId = bookingId;
	}

	@Override
	public void onButtonClick(ButtonDialog dlg, int btn, Bundle args) {
		Logger.info("BookingInfoFragment", "which=%d", btn);
		dlg.dismiss();

		if (btn == 2) {
			// Delete sends a cancelBooking request carrying the reservation's order id.
			fragment.activity.cancelBooking(bookingId,
				new BookingReloadListener(this));
		}
	}

	final BookingInfoFragment fragment;
	final String bookingId;
}
