/*
 * Finishes a successful invoice submission: it closes the confirmation dialog, clears the fragment
 * stack and opens page 18, the invoice list.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

class InvoiceSubmitCallback implements ParkCallback {
	final InvoiceDialogListener listener;
	final ButtonDialog dialog;
	InvoiceSubmitCallback(InvoiceDialogListener listener, ButtonDialog dlg) {
		this.listener = listener;
		dialog = dlg;
	}
	@Override
	public void onResult(int code, Object result) {
		Logger.info("InvoiceFragment", "id=%d", code);
		// InvoiceDialogListener already dismissed this dialog before submitting.
		dialog.dismiss();
		listener.owner.activity.clearFragments();
		listener.owner.activity.navigateTo(18, (Bundle) null);
	}
}
