package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The dialog is closed for every button. Only "yes" (id 2) sends the order number to the server.
 */
class DeleteConfirmListener implements ButtonDialog.ButtonClickListener
{
    final TicketInfoFragment owner;
    /**
     * The order number, not the numeric list index.
     */
    final String ticketId;

    DeleteConfirmListener(TicketInfoFragment owner, String ticketId)
    {
        this.owner = owner;
        this.ticketId = ticketId;
    }

    @Override
    public void onButtonClick(ButtonDialog dlg, int which, Bundle extras)
    {
        // Debug.
        Logger.info("TicketInfoFragment", "which=%d", which);

        // Dismiss the dialog.
        dlg.dismiss();

        // Then determine if the user said 'yes'.
        if (which == 2)
        {
            // Yes. Go tell the server.
            owner.activity.deleteTicket(ticketId, new DeleteResultCallback(this));
        }
    }
}
