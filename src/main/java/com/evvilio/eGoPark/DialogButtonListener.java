/*
 * Handles a click on a button inside a ButtonDialog tied to a PlateKeypadBuilder: the panel's
 * callback, if set, receives result code 1 with the clicked view's tag, then the dialog is
 * dismissed.
 */
package com.evvilio.eGoPark;

import android.view.View;

import com.evvilio.libeskygo.ButtonDialog;

//*********************************************************************************
// DialogButtonListener
//*********************************************************************************
class DialogButtonListener implements View.OnClickListener {
    // Fields
    final PlateKeypadBuilder panel;
    final ButtonDialog dialog;

    // Methods
    //---------------------------------------------------------------------------------
    DialogButtonListener(PlateKeypadBuilder panel, ButtonDialog dlg) {
        this.panel = panel;
        dialog = dlg;
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, and with no callback the click only closes the dialog.
        if (panel.callback != null) {
            panel.callback.onResult(1, v.getTag());
        }
        dialog.dismiss();
    }

}
