/*
 * Reloads the overstay list when a ticket load finishes, ignoring the result code and info, and
 * redraws the list.
 */
package com.evvilio.eGoPark;

import java.util.ArrayList;

class OverListRefresher implements ParkData.ParkCallback
{
    final TicketInfoFragment owner;

    OverListRefresher(TicketInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, Object info)
    {
        // Go get the list of pending tickets.
        ArrayList<ParkData.ParkingOrder> list = ParkData.getTickets(3);
        // overAdapter is created in setupOverList before this callback is handed to
        // loadTicketInfo, so it is set by the time this runs.
        owner.overAdapter.setItems(list);

        // Refresh the UI.
        owner.overAdapter.notifyDataSetChanged();
    }
}
