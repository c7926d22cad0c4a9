/*
 * Handles the button pressed in a booking-cancel confirmation dialog. On button id 2 it looks up
 * the reservation at the stored index in reservation list 1 and asks the activity to cancel it,
 * with a history reload to follow.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class BookingCancelDialogListener implements ButtonDialog.ButtonClickListener {

    final BookingListFragment fragment;
    final int index;

    BookingCancelDialogListener(BookingListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onButtonClick(final ButtonDialog dialog, int id, Bundle args) {
        Logger.info("BookingListFragment", "which=%d", id);
        // The dialog is dismissed before the switch, so any button, including ids with no case,
        // closes it.
        dialog.dismiss();
        switch (id) {
            case 2:
                String bookId = ParkData.getReservation(1, index).id;
                fragment.mainActivity.cancelBooking(bookId, new BookingCancelCallback(this));
                break;
            default:
                break;
        }
    }
}
