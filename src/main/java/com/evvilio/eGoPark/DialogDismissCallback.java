package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * ButtonClickListener implementation to handle a dialog being dismissed.
 *
 * This is to be used as the callback for dialogs that's designed to be simply closed when dismissed.
 */
class DialogDismissCallback implements ButtonDialog.ButtonClickListener {

    final TicketInfoFragment fragment;

    DialogDismissCallback(TicketInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every button only closes the dialog. which is only logged, and the fragment is not read
     * here.
     */
    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle bundle) {
        Logger.info(LOG_TAG, "which=%d", which);
        dialog.dismiss();
    }

    private static final String LOG_TAG = "TicketInfoFragment";

}
