package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * ButtonClickListener implementation to handle a ticket being deleted.
 *
 * This is to be used as the callback for dialogs that's designed to be confirm and delete a
 * ticket.
 */
class TicketDeleteDialogCallback implements ButtonDialog.ButtonClickListener {

    final TicketListFragment fragment;

    /** The list position of the ticket being deleted. */
    final int position;

    /**
     * position is a row position in the history list, tab 1.
     */
    TicketDeleteDialogCallback(TicketListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle bundle) {
        Logger.info(LOG_TAG, "which=%d", which);
        dialog.dismiss();

        // Only button id 2, the yes button from showDeleteDialog, acts; cancel just closes the
        // dialog.
        switch (which) {
            case 2:
                // The ticket is looked up by its history-list position when the button is pressed,
                // not when the dialog opens.
                ParkData.ParkingOrder item = ParkData.getTicket(1, position);
                fragment.activity.deleteTicket(item.orderNo,
                                                  new TicketDeleteDoneCallback(this));
                break;
            default:
                break;
        }
    }

    private static final String LOG_TAG = "TicketListFragment";

}
