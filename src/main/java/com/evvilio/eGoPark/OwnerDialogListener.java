package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Closes the dialog after a successful fee payment, goes back and, if the ticket list exists,
 * refreshes it.
 */
class OwnerDialogListener implements ButtonDialog.ButtonClickListener {
    final PayParkingFeeCallback owner;

    OwnerDialogListener(PayParkingFeeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle extra) {
        Logger.info("MainActivity", "which=%d", which);
        dialog.dismiss();
        // getFragment(14) returns null when that fragment was never created, so the refresh is
        // skipped then.
        owner.activity.navigateBack();
        // Do load tickets again to refresh if on ticket-list-fragment.
        TicketListFragment ticketListFragment = (TicketListFragment) owner.activity.navigator.getFragment(14);
        if(ticketListFragment != null) {
            // Sync runs before reloading so that page 0 shows the synced tickets.
            ticketListFragment.syncTickets();
            ticketListFragment.loadTickets(0);
        }
    }
}
