/*
 * Handles the reply to a user-profile update sent from AccountFragment. The new display name and
 * email are held by this callback from the time of the request. They are written into the cached
 * ParkData user only after a successful status, followed by a toast and refreshLoginState so the
 * activity shows the new values. A failed status shows an error dialog on the fragment's handler
 * and returns.
 */
package com.evvilio.eGoPark;

import android.widget.Toast;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * The callback to process the result of UpdateUser.
 */
class UpdateUserCallback implements ParkApi.ParkApiCallback {
    final AccountFragment parent;
    final String displayName;
    final String email;

    UpdateUserCallback(AccountFragment parent, String displayName, String email) {
        this.parent = parent;
        this.displayName = displayName;
        this.email = email;
    }

    @Override
    public void onResponse(Exception ex, String response) {
        parent.activity.hideLoading();

        int errCode = ParkApi.checkStatus(response);
        // On error the cached user keeps its old name and email.
        if (errCode != 0) {
            // --- Show the error message ---
            String errMsg = ParkApi.getErrorMessage(errCode);
            ButtonDialog dlg = ButtonDialog.createDialog(parent.activity, parent.handler,
                    parent.getString(R.string.err_title),
                    errMsg,
                    0, R.style.MyDialog,
                    new int[]{2}, new int[]{R.string.btn_yes},
                    null, null);
            dlg.show();

            Logger.error("AccountFragment", "UpdateUser failed!");
            return;
        }

        // --- Parse the json response ---
        ParkApi.parseResponse(response);

        Logger.info("AccountFragment", "UpdateUser ok!");
        Toast.makeText(parent.activity, parent.getString(R.string.text_set_update), Toast.LENGTH_SHORT).show();

        // Both fields are set before refreshLoginState, so the refresh reads the updated name and
        // email.
        ParkData.getUser().fullName = displayName;
        ParkData.getUser().email = email;
        parent.activity.refreshLoginState();
    }
}
