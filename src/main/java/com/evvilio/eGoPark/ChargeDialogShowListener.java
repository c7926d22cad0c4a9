/*
 * Fills the recharge dialog when it appears. The input field starts with the current chargeAmount
 * as a whole number, and three preset buttons show ParkData.amountOptions entries 0, 1 and 2. Each
 * button carries its array index as a tag and shares one ChargeValueClickListener, which copies
 * the matching option into the field.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;

/**
 * Listener to handle the showing event of the e-wallet recharge dialog.
 */
class ChargeDialogShowListener implements ButtonDialog.DialogShowListener {
    final MainActivity activity;

    ChargeDialogShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogShow(ButtonDialog dlg, View view/*dialogView*/) {
        EditText et = (EditText) dlg.findViewById(R.id.et_charge);
        // The int cast drops the fraction, so a stored 12.75 shows as "12".
        et.setText(FormatUtil.format("%d", (int) activity.chargeAmount));

        ChargeValueClickListener valListener = new ChargeValueClickListener(this, et);

        Button btV1 = (Button) dlg.findViewById(R.id.bn_val1);
        btV1.setText("" + ParkData.amountOptions[0]);
        btV1.setTag(0);
        btV1.setOnClickListener(valListener);

        Button btV2 = (Button) dlg.findViewById(R.id.bn_val2);
        btV2.setText("" + ParkData.amountOptions[1]);
        btV2.setTag(1);
        btV2.setOnClickListener(valListener);

        Button btV3 = (Button) dlg.findViewById(R.id.bn_val3);
        btV3.setText("" + ParkData.amountOptions[2]);
        btV3.setTag(2);
        btV3.setOnClickListener(valListener);
    }
}
