/*
 * Logs one entry under the "App" tag when a dialog it is attached to is dismissed, and changes no
 * state.
 */
package com.evvilio.eGoPark;

import android.content.DialogInterface;

import com.evvilio.libeskygo.Logger;

//*********************************************************************************
// DialogDismissListener
//*********************************************************************************

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dlg) {
        Logger.info("App", "+");
    }

}
