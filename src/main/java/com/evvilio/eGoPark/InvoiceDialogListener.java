/*
 * Reacts to the buttons of the invoice confirmation dialog: the confirm button closes the dialog
 * and submits the receipt, and any other button does nothing here.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.ButtonDialog.ButtonClickListener;

class InvoiceDialogListener implements ButtonClickListener {
	final InvoiceFragment owner;
	InvoiceDialogListener(InvoiceFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onButtonClick(ButtonDialog dlg, int which, Bundle args) {
		// 2: confirm button.
		if (which == 2) {
			dlg.dismiss();
			owner.submitReceipt(new InvoiceSubmitCallback(this, dlg));
		}
	}
}
