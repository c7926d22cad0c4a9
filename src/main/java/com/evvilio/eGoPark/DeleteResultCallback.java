package com.evvilio.eGoPark;

/**
 * Goes back whatever the result code is, then reloads the ticket list if it is open.
 */
class DeleteResultCallback implements ParkData.ParkCallback
{
    final DeleteConfirmListener owner;

    DeleteResultCallback(DeleteConfirmListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, Object info)
    {
        // Go back, and refresh the ticket list if it is shown.
        owner.owner.activity.navigateBack();
        TicketListFragment  lst = (TicketListFragment) owner.owner.activity.getFragment(14);
        // getFragment returns null when fragment 14 is not open, and then there is nothing to
        // reload.
        if (lst != null) lst.reloadTickets();
    }
}
