/*
 * Reacts to the recharge dialog's buttons. The dialog is dismissed for every button, but only
 * button 2 goes on to read the typed amount, cap it at 200 and start a charge through the
 * activity. payMode picks the route: modes 0, 1 and 2 call charge, modes 4, 5 and 6 call
 * chargeMinimum, and any other mode stores the amount without starting either.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.widget.EditText;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;

/**
 * Listener to handle the clicking event of buttons from the e-wallet recharge dialog.
 */
class ChargeDialogButtonListener implements ButtonDialog.ButtonClickListener {
    final MainActivity activity;

    ChargeDialogButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, int which, Bundle arguments) {
        Logger.info("MainActivity", "which=%d", which);

        // --- Dismiss the dialog ---
        dialog.dismiss();

        // Any button other than id 2 only closes the dialog.
        switch (which) {
            case 2:
                EditText et = (EditText) dialog.findViewById(R.id.et_charge);
                try {
                    // If the text does not parse, chargeAmount keeps its previous value and no
                    // charge starts. Otherwise the parsed value is stored before the cap is
                    // applied.
                    activity.chargeAmount = Float.parseFloat(((EditText) dialog.findViewById(R.id.et_charge)).getText().toString());
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text charges nothing.
                    break;
                }

                // --- Check for the maximum amount ---
                if (activity.chargeAmount > 200.0F) {
                    // Typing 350 gives chargeAmount 350.0, which is cut to 200.0, and the field is
                    // rewritten as "200.00".
                    activity.chargeAmount = 200.0F;
                    et.setText(FormatUtil.format("%.2f", activity.chargeAmount));
                }

                // --- Start to recharge the e-wallet (balance) ---
                switch (activity.payMode) {
                    case 0:
                    case 1:
                    case 2:
                        activity.charge(activity.chargeAmount);
                        break;

                    case 4:
                    case 5:
                    case 6:
                        activity.chargeMinimum(activity.chargeAmount);
                        break;
                }
                break;
        }
    }
}
