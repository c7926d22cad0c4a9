/*
 * Copies a preset recharge amount into the dialog's input field when a preset button is clicked.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.EditText;

import com.evvilio.libeskygo.FormatUtil;

/**
 * Listener to handle the clicking event of an e-wallet recharge option.
 */
class ChargeValueClickListener implements View.OnClickListener {
    final EditText input;
    final ChargeDialogShowListener owner;

    ChargeValueClickListener(ChargeDialogShowListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // The tag is the index set when the dialog was shown, so tag 1 writes amountOptions[1].
        int idx = (int) view.getTag();
        input.setText(FormatUtil.format("%d", ParkData.amountOptions[idx]));

        // Putting the cursor at the end and focusing the field lets the user edit the chosen
        // amount right away.
        input.setSelection(input.getText().length());
        input.requestFocus();
    }
}
