/*
 * Dialog button handler that always dismisses the dialog. Only button 2 starts LoginActivity for a
 * result, with the request code given at construction, so the login result comes back tagged with
 * that code.
 */
package com.evvilio.eGoPark;

import android.content.Intent;
import android.os.Bundle;

import com.evvilio.libeskygo.ButtonDialog;

class LoginRequestDialogListener implements ButtonDialog.ButtonClickListener {
    final MainActivity activity;
    // Request-code of login activity.
    final int requestCode;

    LoginRequestDialogListener(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle extra) {
        dialog.dismiss();
        if (which == 2) {
            // Show login activity.
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
