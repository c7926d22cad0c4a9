package com.evvilio.eGoPark;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

/**
 * Both outcomes arrive in onResponse; a body status of 0 counts as success and passes the
 * invitation code on.
 */
class InviteCodeCallback implements ParkApi.ParkApiCallback {
    final InviteFragment inviteFragment;
    final ParkData.ParkCallback callback;

//=============================================================================
// InviteCodeCallback: Constructor
//=============================================================================
    InviteCodeCallback(InviteFragment inviteFragment, ParkData.ParkCallback callback) {
        this.inviteFragment = inviteFragment;
        this.callback = callback;
    }

//=============================================================================
// onResponse
//=============================================================================
    @Override
    public void onResponse(Exception e, String response) {
        // Hidden first, so every outcome stops the indicator started in fetchInviteCode.
        inviteFragment.activity.hideLoading(); // Stop the loading thrbbler.

        int status = ParkApi.checkStatus(response); // Check status in body.
        if (status != 0) {
            ButtonDialog retDialog = ButtonDialog.createDialog( // Use dialog to do it.
                inviteFragment.activity, null, inviteFragment.getString(R.string.err_title),
                ParkApi.getErrorMessage(status), 0, R.style.MyDialog,
                    new int[]{2},
                    new int[]{R.string.btn_yes}, null, null
            );
            retDialog.show();

            Logger.error("InviteFragment", "getInviteCode failed!");
        } else {
            // Both the id and invitationCode fields are read; only the code is forwarded.
            com.google.gson.JsonObject body = ParkApi.parseResponse(response); // and re-parse as JSON Object.
            String id = body.get("id").getAsString();
            String invCode = body.get("invitationCode").getAsString();
            Logger.info("InviteFragment", "getInviteCode ok! id=%s, code=%s", id, invCode);

            // A null callback is allowed. flags is always 0, and the code is passed as the handle.
            if(callback!=null) {
                callback.onResult(0, invCode);
            }
        }
    }
}
