package com.evvilio.eGoPark;

/**
 * Callback used to handle ticket data refresh results.
 */
class TicketRefreshCallback implements ParkData.ParkCallback {

    final TicketListFragment fragment;

    TicketRefreshCallback(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * errno and args are ignored, so bookings reload even when the wallet load failed.
     */
    @Override
    public void onResult(int errno, Object args) {
        fragment.reloadTickets();
    }

}
