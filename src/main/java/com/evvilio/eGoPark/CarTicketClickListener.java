/*
 * Handles the ticket dialog's buttons, with ticketType set by DebugFragment.showCarTicketDialog.
 * The dialog is dismissed on every button. Only Yes copies the typed pid into the static
 * DebugFragment.pid and then calls the send method, which reads that field.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.widget.EditText;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class CarTicketClickListener implements ButtonDialog.ButtonClickListener {
    final DebugFragment debugFragment;
    /**
     * 0 selects arrival; any other value selects departure.
     */
    final int ticketType;

//=============================================================================
// CarTicketClickListener: Constructor
//=============================================================================
    CarTicketClickListener(DebugFragment debugFragment, int ticketType) {
        this.debugFragment = debugFragment;
        this.ticketType = ticketType;
    }

//=============================================================================
// onButtonClick
//=============================================================================
    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle bundle) {
        Logger.info("DebugFragment", "which=%d", which);
        dialog.dismiss();

        switch( which ) {
            case 2: // Yes button
                // Only button 2 (Yes) stores the typed pid and sends; pid is stored even when
                // the field is empty.
                DebugFragment.pid = ((EditText) dialog.findViewById(R.id.et_carid)).getText().toString();

                // Example: showCarTicketDialog(1) gives ticketType 1, so Yes calls
                // sendCarDeparture.
                if( ticketType == 0 )
                    debugFragment.sendCarArrival();
                else
                    debugFragment.sendCarDeparture();
                break;

            // which 0, the close button, lands here and only closes the dialog.
            default:
                break;
        }
    }
}
