/*
 * Fills the server settings dialog when it shows by copying the config host and port into their
 * fields. Pressing OK in ServerSetupClickListener then writes back the edited values, or the same
 * values if nothing was changed.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.EditText;

import com.evvilio.libeskygo.ButtonDialog;

class ServerSetupInitListener implements ButtonDialog.DialogShowListener {
    final DebugFragment debugFragment;

//=============================================================================
// ServerSetupInitListener: Constructor
//=============================================================================
    ServerSetupInitListener(DebugFragment debugFragment) {
        this.debugFragment = debugFragment;
    }

//=============================================================================
// onDialogShow
//=============================================================================
    @Override
    public void onDialogShow(ButtonDialog dialog, View container) {
        EditText svrHost = (EditText) dialog.findViewById(R.id.et_svr_host);
        // host is read fresh each time the dialog shows, so it reflects the last OK.
        svrHost.setText(ParkData.getConfig().host);

        EditText svrPort = (EditText) dialog.findViewById(R.id.et_svr_port);
        // port is a String, so setText shows it as text rather than treating it as a resource id.
        svrPort.setText(ParkData.getConfig().port);
    }
}
