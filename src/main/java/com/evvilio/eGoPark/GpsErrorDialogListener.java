/*
 * A listener for a dialog whose button 2 leads the user to the location settings; this code never
 * dismisses the dialog itself.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.UiUtil;

/**
 * Only button 2 acts, opening the system location settings.
 */
class GpsErrorDialogListener implements ButtonDialog.ButtonClickListener {
    final MainActivity activity;
    GpsErrorDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle extra) {
        // Other buttons do nothing here.
        if (which == 2) {
            UiUtil.openLocationSettings();
        }
    }
}
