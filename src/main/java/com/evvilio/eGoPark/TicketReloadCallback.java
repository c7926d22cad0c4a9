package com.evvilio.eGoPark;

/**
 * Callback used to handle ticket data reload results.
 */
class TicketReloadCallback implements ParkData.ParkCallback {

    final TicketListFragment fragment;

    TicketReloadCallback(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The tab that is current when the result arrives is reloaded, not the one current at request
     * time.
     */
    @Override
    public void onResult(int errno, Object args) {
        fragment.loadTickets(fragment.tabType);
    }

}
