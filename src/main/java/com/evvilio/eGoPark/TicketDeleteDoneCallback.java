/*
 * Reloads the ticket list once a delete request reports back, reaching the fragment through the
 * delete dialog callback.
 */
package com.evvilio.eGoPark;

/**
 * Callback used to handle ticket deletion results.
 */
class TicketDeleteDoneCallback implements ParkData.ParkCallback {

    final TicketDeleteDialogCallback parent;

    TicketDeleteDoneCallback(TicketDeleteDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int errno, Object args) {
        // Runs whatever errno holds.
        parent.fragment.reloadTickets();
    }

}
