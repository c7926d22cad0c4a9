/*
 * Button handler for the server settings dialog. OK, message id 1, copies the host and port fields
 * into the config as typed strings; Cancel, id 0, only logs. The config is changed in memory here
 * and not saved.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.widget.EditText;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class ServerSetupClickListener implements ButtonDialog.ButtonClickListener {
    final DebugFragment debugFragment;

//=============================================================================
// ServerSetupClickListener: Constructor
//=============================================================================
    ServerSetupClickListener(DebugFragment debugFragment) {
        this.debugFragment = debugFragment;
    }

//=============================================================================
// onButtonClick
//=============================================================================
    @Override
    public void onButtonClick(ButtonDialog dialog, int messageId, Bundle bundle) {
        // The ids match the {0, 1} message array that showServerSettingsDialog passes to
        // createDialog.
        switch( messageId ) {
            case 1: // OK
                Logger.info("DebugFragment", "<MSG_OK>");
                EditText svrHost = (EditText) dialog.findViewById(R.id.et_svr_host);
                // An empty field stores an empty string.
                ParkData.getConfig().host = svrHost.getText().toString();
                EditText svrPort = (EditText) dialog.findViewById(R.id.et_svr_port);
                // The port is stored as text, not parsed as a number.
                ParkData.getConfig().port = svrPort.getText().toString();
                break;

            case 0: // Cancel
                Logger.info("DebugFragment", "<MSG_CANCEL>");
                break;

            // Any other id is ignored with no log.
            default:
                break;
        }
    }
}
