/*
 * Dismiss hook attached to the server settings dialog in DebugFragment.showServerSettingsDialog;
 * it only writes a log line.
 */
package com.evvilio.eGoPark;

import android.content.DialogInterface;

import com.evvilio.libeskygo.Logger;

class DebugDialogDismissListener implements DialogInterface.OnDismissListener  {
    final DebugFragment debugFragment;

//=============================================================================
// DebugDialogDismissListener: Constructor
//=============================================================================
    DebugDialogDismissListener(DebugFragment debugFragment) {
        this.debugFragment = debugFragment;
    }

//=============================================================================
// onDismiss
//=============================================================================
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs once for each dismissal, whichever button closed the dialog.
        Logger.info("DebugFragment", "+");
    }
}
